/*
 * Runs a scripted cutscene as a stage machine and turns its stage and tick into camera, character,
 * bomb and flash poses. advance steps through Stage in declaration order until FREE, except that
 * OFFER holds until refuse is called; skip jumps straight to FREE and restore rebuilds state from
 * a saved stage name and tick. Most stage lengths come from length, which sizes them from
 * voice-line durations via lineTicks with fixed floors, so timing follows the audio. sample and
 * focus read the shared stage and tick plus a partial-tick fraction to interpolate between ticks.
 */
package dev.gallevo;

import net.minecraft.world.phys.Vec3;

public final class GarageStoryTimeline {
    /**
     * Order matters: advance moves to the next ordinal, so FREE must stay last.
     */
    public enum Stage { ESTABLISH, PRIME_ENTER, OFFER, PRIME_EXIT, FAMILY_ENTER, BOMB_DROP, FLASH, GRIEF, TIME_JUMP, FREE }
    public record Pose(Vec3 position, float yaw, float pitch, float alpha, boolean visible) {}
    /**
     * flash runs from 0 up to 0.85, and controlsLocked stays true in every stage except FREE.
     */
    public record Frame(Stage stage, Pose camera, Pose prime, Pose diane, Pose beth,
            Pose bomb, float flash, boolean controlsLocked) {}
    private Stage stage = Stage.ESTABLISH;
    private int tick;
    public Stage stage() { return stage; }
    public int tick() { return tick; }
    public boolean done() { return stage == Stage.FREE; }
    /**
     * Only acts during OFFER; calls in any other stage are ignored.
     */
    public void refuse() { if (stage == Stage.OFFER) { stage = Stage.PRIME_EXIT; tick = 0; } }
    public void skip() { stage = Stage.FREE; tick = 0; }
    /**
     * Outside OFFER, tick counts up to length(stage), then the stage moves on with tick reset;
     * ESTABLISH lasts 100, so the 100th call enters PRIME_ENTER at tick 0.
     */
    public void advance() {
        if (stage == Stage.FREE) return;
        // The offer stage waits for the player to refuse instead of advancing on its own
        if (stage == Stage.OFFER) tick = Math.min(length(Stage.OFFER), tick + 1);
        else if (++tick >= length(stage)) { stage = Stage.values()[stage.ordinal() + 1]; tick = 0; }
    }
    public void restore(String saved, int elapsed) {
        // A null or unknown name throws and falls back to ESTABLISH.
        try { stage = Stage.valueOf(saved); } catch (Exception e) { stage = Stage.ESTABLISH; }
        // Clamps the saved tick into 0..length(stage), so a negative or oversized count cannot
        // skip past the stage.
        tick = Math.max(0, Math.min(elapsed, length(stage)));
    }
    /**
     * Floors keep short or missing audio from collapsing a stage; if INTRO_PRIME_001 lasts 100
     * ticks, PRIME_ENTER is max(150, 120) = 150. FREE returns 1 so the divisions in focus and
     * sample never divide by zero.
     */
    public static int length(Stage value) {
        return switch (value) {
            case ESTABLISH -> 100;
            case PRIME_ENTER -> Math.max(150, lineTicks("INTRO_PRIME_001") + 20);
            // OFFER ends at least one tick after the decline prompt and never under 1200.
            case OFFER -> Math.max(1200, declineGate() + 1);
            case PRIME_EXIT -> exitReplyCue() + lineTicks("INTRO_PRIME_004") + 20;
            case FAMILY_ENTER -> familyCue(4) + 16;
            case BOMB_DROP -> lineTicks("INTRO_RICK_004") + 8 + lineTicks("INTRO_RICK_005") + 16;
            case FLASH -> 45;
            case GRIEF -> Math.max(180, lineTicks("INTRO_RICK_006") + 16);
            case TIME_JUMP -> Math.max(100, lineTicks("INTRO_RICK_007") + 16);
            case FREE -> 1;
        };
    }
    public static int lineTicks(String id) {
        // An unknown id falls back to 80 ticks; with every bomb line missing, BOMB_DROP is 80 + 8
        // + 80 + 16 = 184.
        String[] parts = IntroLines.get(id);
        return parts == null ? 80 : VoiceLines.ticks(parts[0], parts[1]);
    }
    /**
     * Index 1 times the cue right after the first offer line; any other index also waits out the
     * first Rick reply, each line followed by a 12-tick gap.
     */
    public static int offerCue(int index) {
        return index == 1 ? lineTicks("INTRO_PRIME_002") + 12 :
                lineTicks("INTRO_PRIME_002") + 12 + lineTicks("INTRO_RICK_001") + 12;
    }
    public static int declineGate() {
        return Math.max(400, offerCue(2) + lineTicks("INTRO_PRIME_003") + 12);
    }
    public static int exitReplyCue() { return lineTicks("INTRO_RICK_002") + 12; }
    /**
     * Sums each line's duration plus a 12-tick gap over the first index lines, so index must be
     * 0..4 and 0 gives 0.
     */
    public static int familyCue(int index) {
        String[] lines = {"INTRO_DIANE_001", "INTRO_BETH_001", "INTRO_RICK_003", "INTRO_DIANE_002"};
        int age = 0;
        for (int i = 0; i < index; i++) age += lineTicks(lines[i]) + 12;
        return age;
    }

    // Smootherstep curve on a clamped 0..1 input
    public static double ease(double t) {
        t = Math.max(0, Math.min(1, t));
        // Both ends have zero slope; ease(0.25) = 0.015625 × 6.625 ≈ 0.104, and ease(0.5) = 0.5.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }
    static Vec3 path(Vec3 from, Vec3 to, double t) { return from.m_165921_(to, ease(t)); }
    /**
     * Each half is eased on its own, so the walker slows to a stop at via at t = 0.5 before the
     * second leg.
     */
    static Vec3 doorway(Vec3 from, Vec3 via, Vec3 end, double t) {
        return t < .5 ? path(from, via, t * 2) : path(via, end, (t - .5) * 2);
    }
    static float yaw(Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        // Heading in degrees from the atan2 of the negated f_82479_ and f_82481_ parts of the
        // delta.
        return (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
    }
    static Pose pose(Vec3 p, float yaw, double alpha, boolean show) {
        // Pitch is always 0 and alpha is clamped to 0..1.
        return new Pose(p, yaw, 0, (float) Math.max(0, Math.min(1, alpha)), show);
    }

    public Vec3 focus(float partial) {
        // Unlike sample, f is not clamped here; in PRIME_EXIT the target holds until 35% of the
        // stage, and in FAMILY_ENTER it arrives at 1/1.6 = 62.5%.
        double f = (tick + partial) / length(stage);
        return switch (stage) {
            case ESTABLISH -> new Vec3(5.8, 2.15, 7.2);
            case PRIME_ENTER -> path(new Vec3(7.5, 2.3, 3.2), new Vec3(6.8, 2.25, 6.4), f);
            case OFFER -> new Vec3(6.8, 2.3, 6.4);
            case PRIME_EXIT -> path(new Vec3(7, 2.25, 6), new Vec3(7.5, 2.2, 3.2), Math.max(0, (f - .35) / .65));
            case FAMILY_ENTER -> path(new Vec3(10.5, 2, 9.8), new Vec3(8.65, 1.95, 8.4), Math.min(1, f * 1.6));
            case BOMB_DROP, FLASH -> new Vec3(8, 2.8, 8);
            case GRIEF -> new Vec3(5.5, 1.7, 7.7);
            default -> new Vec3(5.5, 2, 7.7);
        };
    }

    public Frame sample(float partial) {
        double f = Math.max(0, Math.min(1, (tick + partial) / length(stage)));
        boolean prime = stage == Stage.PRIME_ENTER || stage == Stage.OFFER || stage == Stage.PRIME_EXIT;
        boolean family = stage == Stage.FAMILY_ENTER || stage == Stage.BOMB_DROP;
        Vec3 cam = switch (stage) {
            case ESTABLISH -> path(new Vec3(3.2, 3.5, 11.5), new Vec3(4.3, 2.75, 10.5), f);
            case PRIME_ENTER -> path(new Vec3(4.3, 2.75, 10.5), new Vec3(4.65, 2.65, 9.95), f);
            // OFFER has no fixed end, so the slow push-in uses its own 500-tick span instead of
            // the stage length.
            case OFFER -> path(new Vec3(4.65, 2.65, 9.95), new Vec3(4.85, 2.6, 9.7), Math.min(1, (tick + partial) / 500.0));
            case PRIME_EXIT -> path(new Vec3(4.85, 2.6, 9.7), new Vec3(5, 2.7, 9.6), f);
            case FAMILY_ENTER -> path(new Vec3(5, 2.7, 9.6), new Vec3(5.15, 2.55, 10.35), f);
            case BOMB_DROP -> path(new Vec3(5.15, 2.55, 10.35), new Vec3(5, 2.9, 10.55), f);
            case FLASH -> new Vec3(5, 2.9, 10.55);
            case GRIEF -> path(new Vec3(4.5, 2.65, 10.1), new Vec3(4.8, 1.95, 9.3), f);
            default -> new Vec3(4.8, 1.95, 9.3);
        };
        // Prime arrives at f = 1/1.2 ≈ 0.83 when entering, and when leaving starts walking only
        // after 45% of the stage.
        Vec3 pp = stage == Stage.PRIME_ENTER ? path(new Vec3(7.5, 1, 3.2), new Vec3(7.5, 1, 6), Math.min(1, f * 1.2)) :
                stage == Stage.PRIME_EXIT ? path(new Vec3(7.5, 1, 6), new Vec3(7.5, 1, 3.2), Math.max(0, (f - .45) / .55)) :
                new Vec3(7.5, 1, 6);
        // Diane finishes her doorway walk at f = 1/1.4 ≈ 0.71.
        Vec3 dp = stage == Stage.FAMILY_ENTER ? doorway(new Vec3(12.2,1,9.8), new Vec3(10.3,1,9.8), new Vec3(8.5,1,8.4), Math.min(1,f*1.4)) : new Vec3(8.5,1,8.4);
        // Beth starts at 12% of the stage and arrives at 74%.
        Vec3 bp = stage == Stage.FAMILY_ENTER ? doorway(new Vec3(13.2,1,10.3), new Vec3(10.3,1,10.3), new Vec3(9.4,1,8.8), Math.max(0,(f-.12)/.62)) : new Vec3(9.4,1,8.8);
        float py = yaw(pp, new Vec3(5.5, 1, 7.7));
        // While leaving, Prime's yaw is eased toward 180 over the first 35% of the stage, before
        // his walk starts at 45%.
        if (stage == Stage.PRIME_EXIT) py += (180 - py) * ease(Math.min(1, f / .35));
        // The bomb starts falling once the first bomb line has played
        double fall = Math.max(0, Math.min(1, (tick + partial - lineTicks("INTRO_RICK_004")) / (length(stage) - lineTicks("INTRO_RICK_004"))));
        // Quadratic drop from height 4.1 to 1.2; with a 60-tick first line and length 200, tick
        // 130 gives fall 0.5 and height 3.375.
        Vec3 bomb = new Vec3(8, 4.1 - 2.9 * fall * fall, 8);
        // The flash starts at 0.85 and fades to 0 by 40% of FLASH.
        float flash = stage == Stage.FLASH ? (float) (.85 * (1 - ease(Math.min(1, f * 2.5)))) : 0;
        // Prime fades out over the last 17% of his exit, and the bomb spins up to 100 degrees of
        // yaw, shown only in BOMB_DROP once the first bomb line has played.
        return new Frame(stage, pose(cam, 0, 1, true),
                pose(pp, py, stage == Stage.PRIME_EXIT ? 1 - ease(Math.max(0, (f - .83) / .17)) : 1, prime),
                pose(dp, yaw(dp, new Vec3(5.5,1,7.7)), 1, family),
                pose(bp, yaw(bp, new Vec3(5.5,1,7.7)), 1, family),
                pose(bomb, (float) (fall * 100), 1, stage == Stage.BOMB_DROP && tick >= lineTicks("INTRO_RICK_004")),
                flash, stage != Stage.FREE);
    }
}
