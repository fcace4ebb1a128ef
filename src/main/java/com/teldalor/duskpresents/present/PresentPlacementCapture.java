package com.teldalor.duskpresents.present;

import com.teldalor.duskpresents.DuskPresents;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;

/**
 * Carries the template UUID of a present item from the start of a block
 * placement to its completion. A stack is used so nested placements are
 * matched to their own placement context.
 */
public final class PresentPlacementCapture {
    /**
     * Per-thread, so placements on different threads never see each other's candidates.
     */
    private static final ThreadLocal<Deque<Candidate>> CANDIDATES =
            ThreadLocal.withInitial(ArrayDeque::new);

    private PresentPlacementCapture() {
    }

    public static void begin(BlockPlaceContext context) {
        UUID templateId = PresentItemFactory.templateId(context.getItemInHand());
        // Items without a template ID push nothing, so their completion finds no matching entry.
        if (templateId != null) CANDIDATES.get().push(new Candidate(context, templateId));
    }

    public static void complete(BlockPlaceContext context, InteractionResult result) {
        Deque<Candidate> candidates = CANDIDATES.get();
        // Matches by context identity, so a completion for a different or non-present placement
        // leaves the stack alone.
        if (candidates.isEmpty() || candidates.peek().context() != context) return;
        Candidate candidate = candidates.pop();
        // Clears the thread-local when the stack is empty so no empty deque is left on the thread.
        if (candidates.isEmpty()) CANDIDATES.remove();
        // Only placements that consumed the action on the server register a present.
        if (result.consumesAction() && context.getLevel() instanceof ServerLevel level) {
            PresentManager manager = DuskPresents.presentManagerOrNull();
            if (manager != null) {
                manager.registerPlacedPresent(level, context.getClickedPos(), candidate.templateId());
            }
        }
    }

    private record Candidate(BlockPlaceContext context, UUID templateId) {
    }
}
