package com.sellavel.workscoming.view;

/**
 * Settings of a wheel, made from a {@link Builder}. One option object may be shared by several
 * wheels.
 */
public class LWheelViewOption {

    /**
     * Whether the wheel wraps around from its last item to its first; otherwise it stops at both
     * ends.
     */
    public final boolean cycle;

    public LWheelViewOption(Builder builder) {
        this.cycle = builder.cycle;
    }

    public static class Builder {
        private boolean cycle = false;

        public Builder setCycle(boolean cycle) {
            this.cycle = cycle;
            return this;
        }
    }
}
