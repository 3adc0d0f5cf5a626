/*
 * Injects at the return of class_2874's comp_652 and comp_653. In each case, when the instance's
 * own comp_651 and comp_652 fields equal -64 and 384 and a non-default height is active, the
 * method returns the active height instead. The test reads the fields rather than the replaced
 * return value, so an instance with that layout is still recognized.
 */
package com.lanvatec.mixin;

import com.lanvatec.config.WorldHeightConfig;

import net.minecraft.class_2874;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2874.class)
public abstract class DimensionTypeMixin {
    /**
     * These fields are compared against OVERWORLD_MIN_Y and DEFAULT_HEIGHT, respectively.
     */
    @Shadow @Final private int comp_651;
    @Shadow @Final private int comp_652;

    @Inject(method = "comp_652", at = @At("RETURN"), cancellable = true)
    private void worldheight$overrideHeight(CallbackInfoReturnable<Integer> cir) {
        if (WorldHeightConfig.shouldOverrideOverworld(this.comp_651, this.comp_652)) {
            cir.setReturnValue(WorldHeightConfig.getActiveHeight());
        }
    }

    @Inject(method = "comp_653", at = @At("RETURN"), cancellable = true)
    private void worldheight$overrideLogicalHeight(CallbackInfoReturnable<Integer> cir) {
        // This uses the same test as above, so matching instances return the same value from
        // comp_653 as from comp_652.
        if (WorldHeightConfig.shouldOverrideOverworld(this.comp_651, this.comp_652)) {
            cir.setReturnValue(WorldHeightConfig.getActiveHeight());
        }
    }
}
