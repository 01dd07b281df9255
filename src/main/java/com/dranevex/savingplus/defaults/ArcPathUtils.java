/*
 * Builds and draws circular arcs on an Android Canvas as chains of cubic Bézier segments. drawArc
 * passes degrees to buildArcPathDegrees, which converts them to radians, and it draws a single
 * point when the sweep is zero. buildArcPath splits the sweep into pieces no wider than a full
 * circle divided by dotCount, either cutting at fixed multiples of that step or into equal pieces.
 * addCurveSegment appends each piece as one cubic curve, so a path built here is a chain of curves
 * after one moveTo.
 */
package com.dranevex.savingplus.defaults;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * Arc path utilities
 */
public final class ArcPathUtils {

    /**
     * Equals 2π; every angle below is in radians.
     */
    private static final double FULL_CIRCLE = Math.toRadians(360);

    /**
     * A zero sweep would give an empty path, so one point is drawn instead; otherwise a new Path
     * is built on each call because reuse is passed as null.
     */
    public static void drawArc(Canvas canvas, PointF center, float radius, float startDegree, float sweepDegree, Paint paint, int dotCount, boolean fixedDot) {
        if (sweepDegree == 0) {
            final PointF pointOnCircle = pointOnCircleDegrees(center, radius, startDegree);
            canvas.drawPoint(pointOnCircle.x, pointOnCircle.y, paint);
        } else {
            canvas.drawPath(buildArcPathDegrees(center, radius, startDegree, sweepDegree, dotCount, fixedDot, null), paint);
        }
    }

    /**
     * Normalize an angle to [0, FULL_CIRCLE)
     * @param a angle
     * @return normalized angle
     */
    public static double normalizeAngle(double a) {
        // Java's % keeps the sign of the dividend, so -π/2 stays -π/2 here and the next step adds
        // 2π to reach 3π/2.
        a = a % FULL_CIRCLE;
        if (a < 0) {
            a += FULL_CIRCLE;
        }
        // Adding 2π to a tiny negative remainder can round to exactly 2π, so this keeps the result
        // inside [0, 2π).
        if (a == FULL_CIRCLE) {
            a = 0;
        }
        return a;
    }

    /**
     * The angle is measured from the positive x-axis; on Android's y-down canvas, a growing angle
     * turns clockwise on screen.
     */
    public static PointF pointOnCircle(PointF c, float r, double a) {
        return new PointF((float)(c.x + r * Math.cos(a)), (float)(c.y + r * Math.sin(a)));
    }

    public static PointF pointOnCircleDegrees(PointF c, float r, float degrees) {
        return pointOnCircle(c, r, Math.toRadians(degrees));
    }

    /**
     * Appends one cubic curve from p1 to p2 that approximates the arc around c; with firstPoint
     * false, the path must already end at p1.
     */
    public static void addCurveSegment(Path path, PointF c, PointF p1, PointF p2, boolean firstPoint) {
        if (firstPoint) {
            path.moveTo(p1.x, p1.y);
        }

        // Equal points would make the cross product in k zero and divide by it, so no curve is
        // added.
        if (!p1.equals(p2)) {
            // Endpoints relative to the center c.
            final double x1 = p1.x - c.x;
            final double y1 = p1.y - c.y;
            final double x2 = p2.x - c.x;
            final double y2 = p2.y - c.y;
            final double x1_q = x1 * x1;
            final double y1_q = y1 * y1;
            // dq is the squared radius r² when p1 lies on the circle.
            final double dq = x1_q + y1_q;
            // Equals r² + p1·p2 = r²(1 + cos θ), where θ is the angle between the two endpoints.
            final double x1x2_y1y2 = x1_q + y1_q + x1 * x2 + y1 * y2;
            // d = sqrt(2r² · r²(1 + cos θ)) = 2r²·cos(θ/2).
            final double d = Math.sqrt(2 * dq * x1x2_y1y2);
            // k is the handle length over r, which works out to (4/3)·tan(θ/4); for a quarter
            // circle with r = 1 this gives k = (4/3)(√2 − 1) ≈ 0.5523, and a negative cross
            // product flips k for the other direction.
            final double k = ((4.0/3.0)*(d - x1x2_y1y2)) / (x1 * y2 - y1 * x2);
            // The left handle moves p1 along its tangent (−y1, x1) by k; the right handle moves p2
            // back along (y2, −x2).
            final float leftCtrlX = (float)(c.x + x1 - k * y1);
            final float leftCtrlY = (float)(c.y + y1 + k * x1);
            final float rightCtrlX = (float)(c.x + x2 + k * y2);
            final float rightCtrlY = (float)(c.y + y2 - k * x2);
            path.cubicTo(leftCtrlX, leftCtrlY, rightCtrlX, rightCtrlY, p2.x, p2.y);
        }
    }

    /**
     * Build an arc path
     */
    public static Path buildArcPath(PointF c, float r, double startAngle, double sweepAngle, int dotCount, boolean fixedDots, Path reuse) {
        // A reused Path is never reset, so new segments are appended to what it already holds.
        final Path path;
        if (reuse != null) {
            path = reuse;
        } else {
            path = new Path();
        }

        // With a zero sweep the path is returned unchanged, which is empty when it was just
        // created.
        if (sweepAngle != 0) {
            if (dotCount >= 1) {
                // For dotCount 4 the step is π/2, so a full-circle sweep splits into four quarter
                // segments.
                final double dotAngle = FULL_CIRCLE / dotCount;
                // A sweep no larger than one step, like any sweep with dotCount below 1, becomes a
                // single segment from the unnormalized start to start + sweep.
                if (Math.abs(sweepAngle) > dotAngle) {
                    // sweep angle is larger than an dot angle
                    double currentAngle = normalizeAngle(startAngle);
                    PointF lastPoint = pointOnCircle(c, r, currentAngle);
                    path.moveTo(lastPoint.x, lastPoint.y);
                    // With fixedDots, the cuts fall on absolute multiples of dotAngle, so
                    // boundaries stay at the same circle positions whatever the start; otherwise
                    // the sweep is split into equal pieces.
                    if (fixedDots) {
                        // point-based
                        final boolean clockwise = sweepAngle > 0;
                        // finalAngle is taken from the normalized start, so it may pass 2π or go
                        // negative; pointOnCircle accepts any radian value.
                        final double finalAngle = currentAngle + sweepAngle;
                        while (true) {
                            // Finds the next boundary in the sweep direction: with a step of π/2
                            // and a current angle of 0.3, ceil gives π/2 going clockwise and floor
                            // gives 0 going the other way.
                            double dotNumber = clockwise ? Math.ceil(currentAngle / dotAngle) : Math.floor(currentAngle / dotAngle);
                            double nextAngle = dotNumber * dotAngle;
                            // When the angle is already on a boundary, ceil and floor return it
                            // unchanged, so stepping a whole dotAngle prevents a zero-length
                            // segment and an endless loop.
                            if (currentAngle == nextAngle) {
                                nextAngle += clockwise ? dotAngle : -dotAngle;
                            }
                            // Stops once the next boundary reaches or passes the end, and the last
                            // segment ends exactly at finalAngle; with start 0.3, sweep 2.0 and
                            // step π/2, the segments are 0.3→1.571 and then 1.571→2.3.
                            boolean isFinalPoint = clockwise ? finalAngle <= nextAngle : finalAngle >= nextAngle;
                            final PointF nextPoint = pointOnCircle(c, r, isFinalPoint ? finalAngle : nextAngle);
                            // firstPoint is false because moveTo was already issued before the
                            // loop.
                            addCurveSegment(path, c, lastPoint, nextPoint, false);
                            if (isFinalPoint) {
                                break;
                            }
                            currentAngle = nextAngle;
                            lastPoint = nextPoint;
                        }
                    } else {
                        // arc-based
                        int dots = (int)Math.ceil(Math.abs(sweepAngle) / dotAngle);
                        // dots = ceil(|sweep| / step), so no piece is wider than one step; a sweep
                        // of 3.0 with step π/2 gives 2 pieces of 1.5 each, and the sign of
                        // arcRadians follows the sweep.
                        double arcRadians = sweepAngle / dots;
                        for (int i = 0; i < dots; ++i) {
                            currentAngle += arcRadians;
                            final PointF nextPoint = pointOnCircle(c, r, currentAngle);
                            addCurveSegment(path, c, lastPoint, nextPoint, false);
                            lastPoint = nextPoint;
                        }
                    }
                } else {
                    // arc-based
                    addCurveSegment(path, c, pointOnCircle(c, r, startAngle), pointOnCircle(c, r, startAngle + sweepAngle), true);
                }
            } else {
                // arc-based
                addCurveSegment(path, c, pointOnCircle(c, r, startAngle), pointOnCircle(c, r, startAngle + sweepAngle), true);
            }
        }
        return path;
    }

    /**
     * Degree entry point; it converts both angles to radians and passes the other arguments
     * through unchanged.
     */
    public static Path buildArcPathDegrees(PointF c, float r, float startAngle, float sweepAngle, int dotCount, boolean fixedDots, Path reuse) {
        return buildArcPath(c, r, Math.toRadians(startAngle), Math.toRadians(sweepAngle), dotCount, fixedDots, reuse);
    }
}
