/*
 * Sends the step-goal command using the stored target, adjusted to StepLimits, when one is set. It
 * falls back to StepLimits.defaultValue when the setting is null or empty.
 */
package com.melrenia.agptek.service;

import com.melrenia.agptek.table.StepLimits;

class UploadStepGoalTask implements Runnable {

    final BleService.TaskOwner owner;

    UploadStepGoalTask(BleService.TaskOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public void run() {
        // A non-numeric target passes this check, and Integer.parseInt below then throws
        // NumberFormatException.
        if (this.owner.bleService.settings.getStepTarget() != null && !this.owner.bleService.settings.getStepTarget().equals("")) {
            String target;
            String stepGoal = this.owner.bleService.settings.getStepTarget();
            // Clamp the goal to the allowed range, otherwise round down to whole thousands
            if (Integer.parseInt(stepGoal) < StepLimits.minValue) {
                target = String.valueOf(StepLimits.minValue);
            } else if (Integer.parseInt(stepGoal) > StepLimits.maxValue) {
                target = String.valueOf(StepLimits.maxValue);
            } else {
                // Example: 12345 becomes 12345 / 1000 * 1000 = 12000. Values exactly equal to
                // minValue or maxValue also take this branch and are rounded the same way.
                target = "" + Integer.parseInt(stepGoal) / 1000 * 1000;
            }
            System.out.println("\u4e0a\u4f20\u8bbe\u5907 \u8bbe\u7f6e\u76ee\u6807\u6b65\u6570  = " + target);
            byte[] command = BleCommands.buildStepGoalCommand(Integer.parseInt(target));
            this.owner.bleService.sendCommand(command);
        } else {
            // The printed 8000 is a fixed string, independent of what StepLimits.defaultValue
            // holds.
            System.out.println("\u4e0a\u4f20\u8bbe\u5907 \u8bbe\u7f6e\u76ee\u6807\u6b65\u6570  = 8000");
            byte[] command = BleCommands.buildStepGoalCommand(StepLimits.defaultValue);
            this.owner.bleService.sendCommand(command);
        }
    }
}
