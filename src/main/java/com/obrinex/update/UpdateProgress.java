package com.obrinex.update;

/**
 * The step the app update has reached.
 */
public class UpdateProgress {
    private static UpdateStep step;

    public static void setStep(UpdateStep newStep) {
        step = newStep;
    }

    public static UpdateStep getStep() {
        return step;
    }
}
