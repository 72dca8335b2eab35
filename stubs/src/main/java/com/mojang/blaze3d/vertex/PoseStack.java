// Stand-in for com.mojang.blaze3d.vertex.PoseStack (Minecraft 1.21.1): a stack of 2D translate/scale transforms that GuiGraphics applies to what it records.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>(); // {tx, ty, sx, sy}

    public PoseStack() { stack.push(new float[] {0, 0, 1, 1}); }

    public void pushPose() { stack.push(stack.peek().clone()); }

    public void popPose() { if (stack.size() > 1) stack.pop(); }

    public void translate(float x, float y, float z) {
        float[] m = stack.peek();
        m[0] += m[2] * x;
        m[1] += m[3] * y;
    }

    public void scale(float x, float y, float z) {
        float[] m = stack.peek();
        m[2] *= x;
        m[3] *= y;
    }

    /** Host: screen x / y of a point. */
    public int x(float x) { return Math.round(stack.peek()[0] + stack.peek()[2] * x); }
    public int y(float y) { return Math.round(stack.peek()[1] + stack.peek()[3] * y); }
}
