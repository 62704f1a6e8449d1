package com.ixsanix.lunar;

/** Pure gameplay rules shared by the lunar content. */
public final class LunarRules {
    /** Upper bound on party size. */
    public static final int MAX_PARTY = 6;

    private LunarRules() {}

    public static int clampRep(int value) { return Math.max(-100, Math.min(100, value)); }

    /** High standing discounts the base price, negative standing surcharges it; never below 1. */
    public static int price(int standing, int base) {
        // Tiers are checked top-down, so 50 and above gets 0.75 and 20..49 gets 0.90. Standing
        // 0..19 pays full price.
        double multiplier = standing >= 50 ? 0.75 : standing >= 20 ? 0.90 : standing < 0 ? 1.25 : 1.00;
        // Rounded up, then floored at 1. Base 10 at standing 60 gives ceil(7.5) = 8, and base 0
        // still costs 1.
        return Math.max(1, (int) Math.ceil(base * multiplier));
    }

    /** Party size is clamped to 1..6 before adding the base count and the depth. */
    public static int enemies(int party, int depth) {
        // Party 0 with depth 3 counts as party 1: 2 + 1 + 3 = 6.
        return 2 + Math.max(1, Math.min(MAX_PARTY, party)) + depth;
    }

    /**
     * floorDiv rounds toward negative infinity, so cell -1 maps to -512 + 128 = -384, not 128.
     */
    public static int siteX(int cellX) { return Math.floorDiv(cellX, 512) * 512 + 128; }

    public static long mix(long x, long z) {
        long h = x * 341873128712L + z * 132897987541L + 0x9E3779B97F4A7C15L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        return (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
    }

    public static int siteKind(int cellX, int cellZ) {
        if (cellX == 0 && cellZ == 0) return 0;
        // floorMod keeps the kind in 0..4 even when mix() is negative. The origin cell is always
        // kind 0.
        return Math.floorMod(mix(cellX, cellZ), 5);
    }

    public static int region(int x, int z) {
        // Widened to long because Math.abs(Integer.MIN_VALUE) is still negative.
        if (Math.abs((long) z) > 2400) return 2;
        if (Math.abs(x) < 256 && Math.abs(z) < 256) return 0;
        int v = Math.floorMod(mix(Math.floorDiv(x, 256), Math.floorDiv(z, 256)), 3);
        if (v == 2) v = 3; // region 2 only comes from the far-z cutoff above
        return v;
    }

    public static boolean canReward(int participation, boolean acted) {
        return participation >= 100 || acted;
    }

    public static boolean returning(String kind, int delivered, boolean alreadyReturning) {
        return alreadyReturning || ((kind.equals("rescue") || kind.equals("escort")) && delivered > 0);
    }
}
