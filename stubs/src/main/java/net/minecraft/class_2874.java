// Stand-in for Minecraft's DimensionType: its min Y, height and logical height.
package net.minecraft;

public record class_2874(int comp_651, int comp_652, int comp_653) {
}
