// Stand-in host part: java agent that boots the real Mixin and weaves classes as they load.
package standin;

import java.lang.instrument.*;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Arrays;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
    static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "standin/", "org/spongepowered/", "org/objectweb/", "com/google/"};

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (var mod : Loader.mods()) {
            // Each mixins entry must be a plain string here; Fabric also accepts objects giving a
            // config and an environment.
            if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(e -> Mixins.addConfiguration(e.getAsString()));
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        Method go = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        go.setAccessible(true);
        go.invoke(null, Phase.INIT);
        go.invoke(null, Phase.DEFAULT);
        IMixinTransformer mixin = MixinService.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader cl, String name, Class<?> old, ProtectionDomain pd, byte[] bytes) {
                if (name == null || cl == null) return null;
                for (String p : SKIP) if (name.startsWith(p)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = mixin.transformClassBytes(dotted, dotted, bytes);
                    return out == null || Arrays.equals(out, bytes) ? null : out;
                } catch (Throwable t) {
                    System.err.println("[standin] Mixin failed on " + name);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
