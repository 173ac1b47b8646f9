package com.norbetor.android.map.animator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native map kernel libFMKernel (JniEase): the easing curves
 * f(time, begin, change, duration) the animators run on. Moving and fading a floor (move, alpha)
 * draws nothing here.
 */
@Implements(className = "com.norbetor.android.map.animator.JniEase", isInAndroidSdk = false)
public class ShadowJniEase {

    @Implementation
    protected static double Linear_inOut(double t, double b, double c, double d) {
        return c * t / d + b;
    }

    @Implementation
    protected static double Cubic_in(double t, double b, double c, double d) {
        t /= d;
        return c * t * t * t + b;
    }

    @Implementation
    protected static double Cubic_out(double t, double b, double c, double d) {
        t = t / d - 1;
        return c * (t * t * t + 1) + b;
    }

    @Implementation
    protected static double Cubic_inOut(double t, double b, double c, double d) {
        t /= d / 2;
        if (t < 1) {
            return c / 2 * t * t * t + b;
        }
        t -= 2;
        return c / 2 * (t * t * t + 2) + b;
    }

    @Implementation
    protected static double Bounce_out(double t, double b, double c, double d) {
        t /= d;
        if (t < 1 / 2.75) {
            return c * (7.5625 * t * t) + b;
        } else if (t < 2 / 2.75) {
            t -= 1.5 / 2.75;
            return c * (7.5625 * t * t + 0.75) + b;
        } else if (t < 2.5 / 2.75) {
            t -= 2.25 / 2.75;
            return c * (7.5625 * t * t + 0.9375) + b;
        }
        t -= 2.625 / 2.75;
        return c * (7.5625 * t * t + 0.984375) + b;
    }

    @Implementation
    protected static double Bounce_in(double t, double b, double c, double d) {
        return c - Bounce_out(d - t, 0, c, d) + b;
    }

    @Implementation
    protected static double Bounce_inOut(double t, double b, double c, double d) {
        if (t < d / 2) {
            return Bounce_in(t * 2, 0, c, d) * 0.5 + b;
        }
        return Bounce_out(t * 2 - d, 0, c, d) * 0.5 + c * 0.5 + b;
    }
}
