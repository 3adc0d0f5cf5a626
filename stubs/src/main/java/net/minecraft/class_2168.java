// Stand-in for Minecraft's ServerCommandSource: prints what it is sent.
package net.minecraft;

import java.util.function.Supplier;

public record class_2168(int permissionLevel) {
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /**
     * broadcastToOps is ignored here, whereas Minecraft also tells other operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().string());
    }

    public void method_9213(class_2561 message) {
        System.out.println(message.string());
    }
}
