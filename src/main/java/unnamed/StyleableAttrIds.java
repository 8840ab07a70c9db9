/*
 * Groups integer attribute ids into int arrays, and gives int constants that mark positions inside
 * those arrays, so other code can take an entry by naming the array and the position together.
 * Each constant ATTR_ARRAY_N_INDEX_K has the value K and is meaningful only with ATTR_ARRAY_N;
 * many constants share a value, such as the several that equal 6, yet point at different ids. No
 * method computes anything: all the fields are static finals. The index constants are compile-time
 * constants, so javac copies their values into the classes that use them, and a change here
 * reaches those classes only after they are recompiled too.
 */
package unnamed;

/** Attribute id arrays, and the index of each used attribute inside its array. */
public final class StyleableAttrIds {
    /**
     * The index constants are declared interleaved across arrays, not grouped, so find one by its
     * name rather than by its neighbours. The number after INDEX is the value:
     * ATTR_ARRAY_4_INDEX_6 is 6, and ATTR_ARRAY_4[6] is 2130970082, the seventh of its nine
     * entries. ATTR_ARRAY_4 has constants for positions 1 to 8 but none for 0.
     */
    public static final int ATTR_ARRAY_4_INDEX_6 = 6;
    public static final int ATTR_ARRAY_8_INDEX_26 = 26;
    public static final int ATTR_ARRAY_13_INDEX_17 = 17;
    public static final int ATTR_ARRAY_23_INDEX_4 = 4;
    public static final int ATTR_ARRAY_38_INDEX_6 = 6;
    public static final int ATTR_ARRAY_42_INDEX_15 = 15;
    public static final int ATTR_ARRAY_45_INDEX_24 = 24;
    public static final int ATTR_ARRAY_4_INDEX_7 = 7;
    public static final int ATTR_ARRAY_8_INDEX_27 = 27;
    public static final int ATTR_ARRAY_13_INDEX_18 = 18;
    public static final int ATTR_ARRAY_23_INDEX_5 = 5;
    public static final int ATTR_ARRAY_29_INDEX_0 = 0;
    /**
     * ATTR_ARRAY_38 has eleven entries but constants only for positions 0 to 6, 9 and 10. The jump
     * from 6 to 9 means positions 7 and 8 have no name, not that the array is shorter. This one
     * selects ATTR_ARRAY_38[9], which is 2130969925.
     */
    public static final int ATTR_ARRAY_38_INDEX_9 = 9;
    public static final int ATTR_ARRAY_42_INDEX_16 = 16;
    public static final int ATTR_ARRAY_45_INDEX_25 = 25;
    public static final int ATTR_ARRAY_4_INDEX_8 = 8;
    public static final int ATTR_ARRAY_8_INDEX_28 = 28;
    public static final int ATTR_ARRAY_13_INDEX_19 = 19;
    public static final int ATTR_ARRAY_23_INDEX_6 = 6;
    public static final int ATTR_ARRAY_29_INDEX_1 = 1;
    public static final int ATTR_ARRAY_38_INDEX_10 = 10;
    public static final int ATTR_ARRAY_42_INDEX_17 = 17;
    public static final int ATTR_ARRAY_45_INDEX_26 = 26;
    public static final int ATTR_ARRAY_8_INDEX_29 = 29;
    public static final int ATTR_ARRAY_23_INDEX_7 = 7;
    public static final int ATTR_ARRAY_42_INDEX_18 = 18;
    public static final int ATTR_ARRAY_45_INDEX_27 = 27;
    /**
     * ATTR_ARRAY_5 has a single entry, so 0 is its only valid position. Any other index on that
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_ARRAY_5_INDEX_0 = 0;
    public static final int ATTR_ARRAY_8_INDEX_30 = 30;
    public static final int ATTR_ARRAY_14_INDEX_0 = 0;
    public static final int ATTR_ARRAY_23_INDEX_8 = 8;
    /**
     * The same id can sit at different positions in different arrays. 2130969857 is position 0 of
     * ATTR_ARRAY_30, 16 of ATTR_ARRAY_6, 37 of ATTR_ARRAY_8 and 55 of ATTR_ARRAY_45. An index
     * taken from one array's constants gives an unrelated entry, or an out-of-range error, when
     * used on another array.
     */
    public static final int ATTR_ARRAY_30_INDEX_0 = 0;
    public static final int ATTR_ARRAY_39_INDEX_0 = 0;
    public static final int ATTR_ARRAY_42_INDEX_19 = 19;
    public static final int ATTR_ARRAY_45_INDEX_28 = 28;
    public static final int ATTR_ARRAY_8_INDEX_31 = 31;
    public static final int ATTR_ARRAY_14_INDEX_1 = 1;
    public static final int ATTR_ARRAY_23_INDEX_9 = 9;
    public static final int ATTR_ARRAY_30_INDEX_1 = 1;
    /**
     * ATTR_ARRAY_39 has no constant for position 1, so its named positions are 0 and then 2
     * through 21, the last of its 22 entries. ATTR_ARRAY_39[2] is 16843078.
     */
    public static final int ATTR_ARRAY_39_INDEX_2 = 2;
    public static final int ATTR_ARRAY_42_INDEX_20 = 20;
    public static final int ATTR_ARRAY_45_INDEX_29 = 29;
    public static final int ATTR_ARRAY_6_INDEX_0 = 0;
    public static final int ATTR_ARRAY_8_INDEX_32 = 32;
    public static final int ATTR_ARRAY_23_INDEX_10 = 10;
    public static final int ATTR_ARRAY_39_INDEX_3 = 3;
    public static final int ATTR_ARRAY_42_INDEX_21 = 21;
    public static final int ATTR_ARRAY_45_INDEX_30 = 30;
    public static final int ATTR_ARRAY_6_INDEX_1 = 1;
    public static final int ATTR_ARRAY_8_INDEX_33 = 33;
    public static final int ATTR_ARRAY_15_INDEX_0 = 0;
    public static final int ATTR_ARRAY_23_INDEX_11 = 11;
    public static final int ATTR_ARRAY_31_INDEX_0 = 0;
    public static final int ATTR_ARRAY_39_INDEX_4 = 4;
    public static final int ATTR_ARRAY_42_INDEX_22 = 22;
    public static final int ATTR_ARRAY_45_INDEX_31 = 31;
    public static final int ATTR_ARRAY_6_INDEX_2 = 2;
    public static final int ATTR_ARRAY_8_INDEX_34 = 34;
    /**
     * ATTR_ARRAY_15 has six entries, and its constants cover 0 and 2 to 5 but skip 1.
     * ATTR_ARRAY_15[2] is 2130969137, and INDEX_5 reaches its last entry, 2130969878.
     */
    public static final int ATTR_ARRAY_15_INDEX_2 = 2;
    public static final int ATTR_ARRAY_23_INDEX_12 = 12;
    public static final int ATTR_ARRAY_31_INDEX_1 = 1;
    public static final int ATTR_ARRAY_39_INDEX_5 = 5;
    public static final int ATTR_ARRAY_42_INDEX_23 = 23;
    public static final int ATTR_ARRAY_45_INDEX_32 = 32;
    public static final int ATTR_ARRAY_6_INDEX_3 = 3;
    public static final int ATTR_ARRAY_8_INDEX_35 = 35;
    public static final int ATTR_ARRAY_15_INDEX_3 = 3;
    public static final int ATTR_ARRAY_23_INDEX_13 = 13;
    public static final int ATTR_ARRAY_31_INDEX_2 = 2;
    public static final int ATTR_ARRAY_39_INDEX_6 = 6;
    public static final int ATTR_ARRAY_42_INDEX_24 = 24;
    public static final int ATTR_ARRAY_45_INDEX_33 = 33;
    public static final int ATTR_ARRAY_6_INDEX_4 = 4;
    public static final int ATTR_ARRAY_8_INDEX_36 = 36;
    public static final int ATTR_ARRAY_15_INDEX_4 = 4;
    public static final int ATTR_ARRAY_23_INDEX_14 = 14;
    public static final int ATTR_ARRAY_39_INDEX_7 = 7;
    public static final int ATTR_ARRAY_42_INDEX_25 = 25;
    public static final int ATTR_ARRAY_45_INDEX_34 = 34;
    public static final int ATTR_ARRAY_6_INDEX_5 = 5;
    public static final int ATTR_ARRAY_8_INDEX_37 = 37;
    public static final int ATTR_ARRAY_15_INDEX_5 = 5;
    public static final int ATTR_ARRAY_23_INDEX_15 = 15;
    public static final int ATTR_ARRAY_32_INDEX_0 = 0;
    public static final int ATTR_ARRAY_39_INDEX_8 = 8;
    public static final int ATTR_ARRAY_45_INDEX_35 = 35;
    public static final int ATTR_ARRAY_6_INDEX_6 = 6;
    /**
     * ATTR_ARRAY_8 has 42 entries, positions 0 to 41. Its constants cover every position except
     * 38, so the run jumps from INDEX_37 to INDEX_39 here. ATTR_ARRAY_8[39] is 2130969870, and
     * INDEX_41 ends the array at 2130970024.
     */
    public static final int ATTR_ARRAY_8_INDEX_39 = 39;
    public static final int ATTR_ARRAY_23_INDEX_16 = 16;
    public static final int ATTR_ARRAY_32_INDEX_1 = 1;
    public static final int ATTR_ARRAY_39_INDEX_9 = 9;
    public static final int ATTR_ARRAY_43_INDEX_0 = 0;
    public static final int ATTR_ARRAY_45_INDEX_36 = 36;
    public static final int ATTR_ARRAY_6_INDEX_7 = 7;
    public static final int ATTR_ARRAY_8_INDEX_40 = 40;
    public static final int ATTR_ARRAY_16_INDEX_0 = 0;
    /**
     * In ATTR_ARRAY_23 the constants jump from 16 to 19, passing over positions 17 and 18, which
     * hold 2130969857 and 2130969860. Position 19 gives 2130969925. INDEX_20 gives 2130969926, the
     * last of its 21 entries.
     */
    public static final int ATTR_ARRAY_23_INDEX_19 = 19;
    public static final int ATTR_ARRAY_32_INDEX_2 = 2;
    public static final int ATTR_ARRAY_39_INDEX_10 = 10;
    public static final int ATTR_ARRAY_43_INDEX_1 = 1;
    public static final int ATTR_ARRAY_45_INDEX_37 = 37;
    public static final int ATTR_ARRAY_6_INDEX_8 = 8;
    public static final int ATTR_ARRAY_8_INDEX_41 = 41;
    public static final int ATTR_ARRAY_16_INDEX_1 = 1;
    public static final int ATTR_ARRAY_23_INDEX_20 = 20;
    public static final int ATTR_ARRAY_39_INDEX_11 = 11;
    public static final int ATTR_ARRAY_43_INDEX_2 = 2;
    public static final int ATTR_ARRAY_45_INDEX_38 = 38;
    public static final int ATTR_ARRAY_6_INDEX_9 = 9;
    public static final int ATTR_ARRAY_33_INDEX_0 = 0;
    public static final int ATTR_ARRAY_39_INDEX_12 = 12;
    public static final int ATTR_ARRAY_43_INDEX_3 = 3;
    public static final int ATTR_ARRAY_45_INDEX_39 = 39;
    public static final int ATTR_ARRAY_6_INDEX_10 = 10;
    public static final int ATTR_ARRAY_9_INDEX_0 = 0;
    public static final int ATTR_ARRAY_17_INDEX_0 = 0;
    public static final int ATTR_ARRAY_24_INDEX_0 = 0;
    public static final int ATTR_ARRAY_33_INDEX_1 = 1;
    public static final int ATTR_ARRAY_39_INDEX_13 = 13;
    public static final int ATTR_ARRAY_43_INDEX_4 = 4;
    public static final int ATTR_ARRAY_45_INDEX_40 = 40;
    public static final int ATTR_ARRAY_6_INDEX_11 = 11;
    public static final int ATTR_ARRAY_9_INDEX_1 = 1;
    public static final int ATTR_ARRAY_17_INDEX_1 = 1;
    public static final int ATTR_ARRAY_24_INDEX_1 = 1;
    public static final int ATTR_ARRAY_33_INDEX_2 = 2;
    public static final int ATTR_ARRAY_39_INDEX_14 = 14;
    public static final int ATTR_ARRAY_43_INDEX_5 = 5;
    public static final int ATTR_ARRAY_45_INDEX_41 = 41;
    public static final int ATTR_ARRAY_6_INDEX_12 = 12;
    public static final int ATTR_ARRAY_9_INDEX_2 = 2;
    public static final int ATTR_ARRAY_17_INDEX_2 = 2;
    public static final int ATTR_ARRAY_24_INDEX_2 = 2;
    public static final int ATTR_ARRAY_39_INDEX_15 = 15;
    public static final int ATTR_ARRAY_43_INDEX_6 = 6;
    public static final int ATTR_ARRAY_45_INDEX_42 = 42;
    public static final int ATTR_ARRAY_6_INDEX_13 = 13;
    public static final int ATTR_ARRAY_9_INDEX_3 = 3;
    public static final int ATTR_ARRAY_17_INDEX_3 = 3;
    public static final int ATTR_ARRAY_34_INDEX_0 = 0;
    public static final int ATTR_ARRAY_39_INDEX_16 = 16;
    public static final int ATTR_ARRAY_43_INDEX_7 = 7;
    public static final int ATTR_ARRAY_45_INDEX_43 = 43;
    public static final int ATTR_ARRAY_6_INDEX_14 = 14;
    public static final int ATTR_ARRAY_9_INDEX_4 = 4;
    public static final int ATTR_ARRAY_17_INDEX_4 = 4;
    /**
     * ATTR_ARRAY_25 has ten entries, and its first constant is for position 1, not 0. It also has
     * none for 5. ATTR_ARRAY_25[1] is 2130969022, and INDEX_9 is its last position, 2130970147.
     */
    public static final int ATTR_ARRAY_25_INDEX_1 = 1;
    public static final int ATTR_ARRAY_34_INDEX_1 = 1;
    public static final int ATTR_ARRAY_39_INDEX_17 = 17;
    public static final int ATTR_ARRAY_43_INDEX_8 = 8;
    public static final int ATTR_ARRAY_45_INDEX_44 = 44;
    public static final int ATTR_ARRAY_6_INDEX_15 = 15;
    public static final int ATTR_ARRAY_9_INDEX_5 = 5;
    public static final int ATTR_ARRAY_17_INDEX_5 = 5;
    public static final int ATTR_ARRAY_25_INDEX_2 = 2;
    public static final int ATTR_ARRAY_34_INDEX_2 = 2;
    public static final int ATTR_ARRAY_39_INDEX_18 = 18;
    public static final int ATTR_ARRAY_43_INDEX_9 = 9;
    public static final int ATTR_ARRAY_45_INDEX_45 = 45;
    public static final int ATTR_ARRAY_6_INDEX_16 = 16;
    public static final int ATTR_ARRAY_9_INDEX_6 = 6;
    public static final int ATTR_ARRAY_17_INDEX_6 = 6;
    public static final int ATTR_ARRAY_25_INDEX_3 = 3;
    public static final int ATTR_ARRAY_34_INDEX_3 = 3;
    public static final int ATTR_ARRAY_39_INDEX_19 = 19;
    public static final int ATTR_ARRAY_43_INDEX_10 = 10;
    public static final int ATTR_ARRAY_45_INDEX_46 = 46;
    public static final int ATTR_ARRAY_17_INDEX_7 = 7;
    public static final int ATTR_ARRAY_25_INDEX_4 = 4;
    public static final int ATTR_ARRAY_34_INDEX_4 = 4;
    public static final int ATTR_ARRAY_39_INDEX_20 = 20;
    /**
     * ATTR_ARRAY_43 has sixteen entries. Its constants run 0 to 10 and then give only 12 and 14.
     * ATTR_ARRAY_43[12] is 2130969189, and ATTR_ARRAY_43[14] is 2130969983.
     */
    public static final int ATTR_ARRAY_43_INDEX_12 = 12;
    public static final int ATTR_ARRAY_45_INDEX_47 = 47;
    /**
     * This is the only index constant for ATTR_ARRAY_7, which has thirteen entries. It picks
     * ATTR_ARRAY_7[3], 2130968789.
     */
    public static final int ATTR_ARRAY_7_INDEX_3 = 3;
    public static final int ATTR_ARRAY_10_INDEX_0 = 0;
    public static final int ATTR_ARRAY_17_INDEX_8 = 8;
    public static final int ATTR_ARRAY_25_INDEX_6 = 6;
    public static final int ATTR_ARRAY_34_INDEX_5 = 5;
    public static final int ATTR_ARRAY_39_INDEX_21 = 21;
    public static final int ATTR_ARRAY_43_INDEX_14 = 14;
    public static final int ATTR_ARRAY_45_INDEX_48 = 48;
    public static final int ATTR_ARRAY_10_INDEX_1 = 1;
    public static final int ATTR_ARRAY_17_INDEX_9 = 9;
    public static final int ATTR_ARRAY_25_INDEX_7 = 7;
    public static final int ATTR_ARRAY_34_INDEX_6 = 6;
    public static final int ATTR_ARRAY_45_INDEX_49 = 49;
    public static final int ATTR_ARRAY_8_INDEX_0 = 0;
    public static final int ATTR_ARRAY_10_INDEX_2 = 2;
    public static final int ATTR_ARRAY_17_INDEX_10 = 10;
    public static final int ATTR_ARRAY_25_INDEX_8 = 8;
    public static final int ATTR_ARRAY_34_INDEX_7 = 7;
    public static final int ATTR_ARRAY_40_INDEX_0 = 0;
    public static final int ATTR_ARRAY_44_INDEX_0 = 0;
    public static final int ATTR_ARRAY_45_INDEX_50 = 50;
    public static final int ATTR_ARRAY_1_INDEX_0 = 0;
    public static final int ATTR_ARRAY_8_INDEX_1 = 1;
    public static final int ATTR_ARRAY_17_INDEX_11 = 11;
    public static final int ATTR_ARRAY_25_INDEX_9 = 9;
    public static final int ATTR_ARRAY_34_INDEX_8 = 8;
    public static final int ATTR_ARRAY_40_INDEX_1 = 1;
    public static final int ATTR_ARRAY_45_INDEX_51 = 51;
    public static final int ATTR_ARRAY_1_INDEX_1 = 1;
    public static final int ATTR_ARRAY_8_INDEX_2 = 2;
    public static final int ATTR_ARRAY_11_INDEX_0 = 0;
    public static final int ATTR_ARRAY_17_INDEX_12 = 12;
    public static final int ATTR_ARRAY_34_INDEX_9 = 9;
    public static final int ATTR_ARRAY_40_INDEX_2 = 2;
    /**
     * ATTR_ARRAY_45 is the longest array, with 65 entries at positions 0 to 64. Its constants
     * cover every position except 55 and 56, and INDEX_64 selects the final entry, 2130969937. A
     * new constant for this array must stay below 65.
     */
    public static final int ATTR_ARRAY_45_INDEX_0 = 0;
    public static final int ATTR_ARRAY_45_INDEX_52 = 52;
    public static final int ATTR_ARRAY_1_INDEX_2 = 2;
    public static final int ATTR_ARRAY_8_INDEX_3 = 3;
    public static final int ATTR_ARRAY_11_INDEX_1 = 1;
    /**
     * In ATTR_ARRAY_17 the constants jump from 12 to 15, so positions 13 and 14 (2130969857 and
     * 2130969860) have no name. ATTR_ARRAY_17[15] is 2130969870. INDEX_16 selects 2130970105, the
     * last of its seventeen entries.
     */
    public static final int ATTR_ARRAY_17_INDEX_15 = 15;
    public static final int ATTR_ARRAY_26_INDEX_0 = 0;
    public static final int ATTR_ARRAY_34_INDEX_10 = 10;
    public static final int ATTR_ARRAY_40_INDEX_3 = 3;
    public static final int ATTR_ARRAY_45_INDEX_1 = 1;
    public static final int ATTR_ARRAY_45_INDEX_53 = 53;
    public static final int ATTR_ARRAY_1_INDEX_3 = 3;
    public static final int ATTR_ARRAY_8_INDEX_4 = 4;
    public static final int ATTR_ARRAY_17_INDEX_16 = 16;
    public static final int ATTR_ARRAY_26_INDEX_1 = 1;
    public static final int ATTR_ARRAY_40_INDEX_4 = 4;
    public static final int ATTR_ARRAY_45_INDEX_2 = 2;
    public static final int ATTR_ARRAY_45_INDEX_54 = 54;
    public static final int ATTR_ARRAY_1_INDEX_4 = 4;
    public static final int ATTR_ARRAY_8_INDEX_5 = 5;
    public static final int ATTR_ARRAY_12_INDEX_0 = 0;
    public static final int ATTR_ARRAY_26_INDEX_2 = 2;
    public static final int ATTR_ARRAY_35_INDEX_0 = 0;
    public static final int ATTR_ARRAY_40_INDEX_5 = 5;
    public static final int ATTR_ARRAY_45_INDEX_3 = 3;
    /**
     * For ATTR_ARRAY_45 the run of constants goes from INDEX_54 straight to INDEX_57. Position 57
     * holds 2130969908. The unnamed positions 55 and 56 hold 2130969857 and 2130969860.
     */
    public static final int ATTR_ARRAY_45_INDEX_57 = 57;
    public static final int ATTR_ARRAY_1_INDEX_5 = 5;
    public static final int ATTR_ARRAY_8_INDEX_6 = 6;
    public static final int ATTR_ARRAY_12_INDEX_1 = 1;
    public static final int ATTR_ARRAY_18_INDEX_0 = 0;
    public static final int ATTR_ARRAY_26_INDEX_3 = 3;
    public static final int ATTR_ARRAY_40_INDEX_6 = 6;
    public static final int ATTR_ARRAY_45_INDEX_4 = 4;
    public static final int ATTR_ARRAY_45_INDEX_58 = 58;
    public static final int ATTR_ARRAY_1_INDEX_6 = 6;
    public static final int ATTR_ARRAY_8_INDEX_7 = 7;
    public static final int ATTR_ARRAY_12_INDEX_2 = 2;
    public static final int ATTR_ARRAY_26_INDEX_4 = 4;
    public static final int ATTR_ARRAY_36_INDEX_0 = 0;
    public static final int ATTR_ARRAY_40_INDEX_7 = 7;
    public static final int ATTR_ARRAY_45_INDEX_5 = 5;
    public static final int ATTR_ARRAY_45_INDEX_59 = 59;
    public static final int ATTR_ARRAY_1_INDEX_7 = 7;
    public static final int ATTR_ARRAY_8_INDEX_8 = 8;
    public static final int ATTR_ARRAY_19_INDEX_0 = 0;
    public static final int ATTR_ARRAY_26_INDEX_5 = 5;
    public static final int ATTR_ARRAY_45_INDEX_6 = 6;
    public static final int ATTR_ARRAY_45_INDEX_60 = 60;
    public static final int ATTR_ARRAY_8_INDEX_9 = 9;
    public static final int ATTR_ARRAY_13_INDEX_0 = 0;
    public static final int ATTR_ARRAY_19_INDEX_1 = 1;
    public static final int ATTR_ARRAY_26_INDEX_6 = 6;
    public static final int ATTR_ARRAY_37_INDEX_0 = 0;
    public static final int ATTR_ARRAY_41_INDEX_0 = 0;
    public static final int ATTR_ARRAY_45_INDEX_7 = 7;
    public static final int ATTR_ARRAY_45_INDEX_61 = 61;
    public static final int ATTR_ARRAY_2_INDEX_0 = 0;
    public static final int ATTR_ARRAY_8_INDEX_10 = 10;
    public static final int ATTR_ARRAY_13_INDEX_1 = 1;
    public static final int ATTR_ARRAY_26_INDEX_7 = 7;
    public static final int ATTR_ARRAY_37_INDEX_1 = 1;
    public static final int ATTR_ARRAY_45_INDEX_8 = 8;
    public static final int ATTR_ARRAY_45_INDEX_62 = 62;
    public static final int ATTR_ARRAY_2_INDEX_1 = 1;
    public static final int ATTR_ARRAY_8_INDEX_11 = 11;
    public static final int ATTR_ARRAY_13_INDEX_2 = 2;
    public static final int ATTR_ARRAY_20_INDEX_0 = 0;
    public static final int ATTR_ARRAY_26_INDEX_8 = 8;
    public static final int ATTR_ARRAY_37_INDEX_2 = 2;
    public static final int ATTR_ARRAY_42_INDEX_0 = 0;
    public static final int ATTR_ARRAY_45_INDEX_9 = 9;
    public static final int ATTR_ARRAY_45_INDEX_63 = 63;
    public static final int ATTR_ARRAY_8_INDEX_12 = 12;
    public static final int ATTR_ARRAY_13_INDEX_3 = 3;
    public static final int ATTR_ARRAY_20_INDEX_1 = 1;
    public static final int ATTR_ARRAY_26_INDEX_9 = 9;
    public static final int ATTR_ARRAY_37_INDEX_3 = 3;
    public static final int ATTR_ARRAY_42_INDEX_1 = 1;
    public static final int ATTR_ARRAY_45_INDEX_10 = 10;
    public static final int ATTR_ARRAY_45_INDEX_64 = 64;
    public static final int ATTR_ARRAY_3_INDEX_0 = 0;
    public static final int ATTR_ARRAY_8_INDEX_13 = 13;
    public static final int ATTR_ARRAY_13_INDEX_4 = 4;
    public static final int ATTR_ARRAY_20_INDEX_2 = 2;
    public static final int ATTR_ARRAY_37_INDEX_4 = 4;
    public static final int ATTR_ARRAY_42_INDEX_2 = 2;
    public static final int ATTR_ARRAY_45_INDEX_11 = 11;
    public static final int ATTR_ARRAY_3_INDEX_1 = 1;
    public static final int ATTR_ARRAY_8_INDEX_14 = 14;
    public static final int ATTR_ARRAY_13_INDEX_5 = 5;
    public static final int ATTR_ARRAY_27_INDEX_0 = 0;
    public static final int ATTR_ARRAY_37_INDEX_5 = 5;
    public static final int ATTR_ARRAY_42_INDEX_3 = 3;
    public static final int ATTR_ARRAY_45_INDEX_12 = 12;
    public static final int ATTR_ARRAY_46_INDEX_0 = 0;
    public static final int ATTR_ARRAY_3_INDEX_2 = 2;
    public static final int ATTR_ARRAY_8_INDEX_15 = 15;
    public static final int ATTR_ARRAY_13_INDEX_6 = 6;
    public static final int ATTR_ARRAY_21_INDEX_0 = 0;
    public static final int ATTR_ARRAY_27_INDEX_1 = 1;
    public static final int ATTR_ARRAY_37_INDEX_6 = 6;
    public static final int ATTR_ARRAY_42_INDEX_4 = 4;
    public static final int ATTR_ARRAY_45_INDEX_13 = 13;
    public static final int ATTR_ARRAY_46_INDEX_1 = 1;
    public static final int ATTR_ARRAY_3_INDEX_3 = 3;
    public static final int ATTR_ARRAY_8_INDEX_16 = 16;
    public static final int ATTR_ARRAY_13_INDEX_7 = 7;
    public static final int ATTR_ARRAY_21_INDEX_1 = 1;
    public static final int ATTR_ARRAY_27_INDEX_2 = 2;
    public static final int ATTR_ARRAY_37_INDEX_7 = 7;
    public static final int ATTR_ARRAY_42_INDEX_5 = 5;
    public static final int ATTR_ARRAY_45_INDEX_14 = 14;
    public static final int ATTR_ARRAY_46_INDEX_2 = 2;
    public static final int ATTR_ARRAY_3_INDEX_4 = 4;
    public static final int ATTR_ARRAY_8_INDEX_17 = 17;
    public static final int ATTR_ARRAY_13_INDEX_8 = 8;
    public static final int ATTR_ARRAY_21_INDEX_2 = 2;
    public static final int ATTR_ARRAY_27_INDEX_3 = 3;
    public static final int ATTR_ARRAY_37_INDEX_8 = 8;
    public static final int ATTR_ARRAY_42_INDEX_6 = 6;
    public static final int ATTR_ARRAY_45_INDEX_15 = 15;
    public static final int ATTR_ARRAY_3_INDEX_5 = 5;
    public static final int ATTR_ARRAY_8_INDEX_18 = 18;
    public static final int ATTR_ARRAY_13_INDEX_9 = 9;
    public static final int ATTR_ARRAY_21_INDEX_3 = 3;
    public static final int ATTR_ARRAY_27_INDEX_4 = 4;
    public static final int ATTR_ARRAY_37_INDEX_9 = 9;
    public static final int ATTR_ARRAY_42_INDEX_7 = 7;
    public static final int ATTR_ARRAY_45_INDEX_16 = 16;
    public static final int ATTR_ARRAY_47_INDEX_0 = 0;
    public static final int ATTR_ARRAY_3_INDEX_6 = 6;
    public static final int ATTR_ARRAY_8_INDEX_19 = 19;
    public static final int ATTR_ARRAY_13_INDEX_10 = 10;
    public static final int ATTR_ARRAY_27_INDEX_5 = 5;
    public static final int ATTR_ARRAY_42_INDEX_8 = 8;
    public static final int ATTR_ARRAY_45_INDEX_17 = 17;
    public static final int ATTR_ARRAY_47_INDEX_1 = 1;
    public static final int ATTR_ARRAY_8_INDEX_20 = 20;
    public static final int ATTR_ARRAY_13_INDEX_11 = 11;
    public static final int ATTR_ARRAY_22_INDEX_0 = 0;
    public static final int ATTR_ARRAY_27_INDEX_6 = 6;
    public static final int ATTR_ARRAY_38_INDEX_0 = 0;
    public static final int ATTR_ARRAY_42_INDEX_9 = 9;
    public static final int ATTR_ARRAY_45_INDEX_18 = 18;
    public static final int ATTR_ARRAY_47_INDEX_2 = 2;
    public static final int ATTR_ARRAY_4_INDEX_1 = 1;
    public static final int ATTR_ARRAY_8_INDEX_21 = 21;
    public static final int ATTR_ARRAY_13_INDEX_12 = 12;
    /**
     * ATTR_ARRAY_27 has twelve entries. Its constants cover 0 to 6 and then jump to 10 and 11.
     * ATTR_ARRAY_27[10] is 2130969925, and INDEX_11 gives the last entry, 2130969926.
     */
    public static final int ATTR_ARRAY_27_INDEX_10 = 10;
    public static final int ATTR_ARRAY_38_INDEX_1 = 1;
    public static final int ATTR_ARRAY_42_INDEX_10 = 10;
    public static final int ATTR_ARRAY_45_INDEX_19 = 19;
    public static final int ATTR_ARRAY_47_INDEX_3 = 3;
    public static final int ATTR_ARRAY_4_INDEX_2 = 2;
    public static final int ATTR_ARRAY_8_INDEX_22 = 22;
    public static final int ATTR_ARRAY_13_INDEX_13 = 13;
    public static final int ATTR_ARRAY_23_INDEX_0 = 0;
    public static final int ATTR_ARRAY_27_INDEX_11 = 11;
    public static final int ATTR_ARRAY_38_INDEX_2 = 2;
    public static final int ATTR_ARRAY_42_INDEX_11 = 11;
    public static final int ATTR_ARRAY_45_INDEX_20 = 20;
    public static final int ATTR_ARRAY_47_INDEX_4 = 4;
    public static final int ATTR_ARRAY_4_INDEX_3 = 3;
    public static final int ATTR_ARRAY_8_INDEX_23 = 23;
    public static final int ATTR_ARRAY_13_INDEX_14 = 14;
    public static final int ATTR_ARRAY_23_INDEX_1 = 1;
    public static final int ATTR_ARRAY_38_INDEX_3 = 3;
    public static final int ATTR_ARRAY_42_INDEX_12 = 12;
    public static final int ATTR_ARRAY_45_INDEX_21 = 21;
    public static final int ATTR_ARRAY_47_INDEX_5 = 5;
    public static final int ATTR_ARRAY_4_INDEX_4 = 4;
    public static final int ATTR_ARRAY_8_INDEX_24 = 24;
    public static final int ATTR_ARRAY_13_INDEX_15 = 15;
    public static final int ATTR_ARRAY_23_INDEX_2 = 2;
    public static final int ATTR_ARRAY_28_INDEX_0 = 0;
    public static final int ATTR_ARRAY_38_INDEX_4 = 4;
    public static final int ATTR_ARRAY_42_INDEX_13 = 13;
    public static final int ATTR_ARRAY_45_INDEX_22 = 22;
    public static final int ATTR_ARRAY_47_INDEX_6 = 6;
    public static final int ATTR_ARRAY_4_INDEX_5 = 5;
    public static final int ATTR_ARRAY_8_INDEX_25 = 25;
    public static final int ATTR_ARRAY_13_INDEX_16 = 16;
    public static final int ATTR_ARRAY_23_INDEX_3 = 3;
    public static final int ATTR_ARRAY_28_INDEX_1 = 1;
    public static final int ATTR_ARRAY_38_INDEX_5 = 5;
    public static final int ATTR_ARRAY_42_INDEX_14 = 14;
    /**
     * Each index constant above is below the length of the array its name points to; for example,
     * the largest, 64, is under ATTR_ARRAY_45's 65. Editing an array means checking every constant
     * that names it against the new length and order.
     */
    public static final int ATTR_ARRAY_45_INDEX_23 = 23;
    /**
     * The final modifier fixes only which array each name refers to. The elements can still be
     * assigned, and such a write would be seen by every reader of that array. The arrays are
     * filled when the class is initialized. Reading any of these array fields triggers that
     * initialization, but reading an index constant does not, because its value is copied into the
     * calling class.
     */
    public static final int[] ATTR_ARRAY_1 = {16842964, 16843919, 16844096, 2130969098, 2130969128, 2130969453, 2130969454, 2130969921};
    public static final int[] ATTR_ARRAY_2 = {2130969445, 2130969446};
    public static final int[] ATTR_ARRAY_3 = {2130968675, 2130968686, 2130968688, 2130969285, 2130969509, 2130969626, 2130970117};
    public static final int[] ATTR_ARRAY_4 = {16843065, 2130969271, 2130969315, 2130969539, 2130969863, 2130969865, 2130970082, 2130970085, 2130970087};
    public static final int[] ATTR_ARRAY_5 = {2130969335};
    public static final int[] ATTR_ARRAY_6 = {16843039, 16843840, 2130968684, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968703, 2130968704, 2130968705, 2130969206, 2130969656, 2130969658, 2130969659, 2130969662, 2130969857, 2130969860};
    public static final int[] ATTR_ARRAY_7 = {16843071, 16843072, 2130968788, 2130968789, 2130968790, 2130968793, 2130968794, 2130968796, 2130968976, 2130968977, 2130968979, 2130968980, 2130968982};
    /**
     * Each array lists its ids in strictly ascending order. Inserting or removing an id while
     * keeping that order shifts every later entry. Each shifted entry's index constant then has to
     * change as well. Otherwise, for example, ATTR_ARRAY_8_INDEX_39 would no longer give
     * 2130969870.
     */
    public static final int[] ATTR_ARRAY_8 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968858, 2130968859, 2130968862, 2130968863, 2130968865, 2130968866, 2130968867, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968880, 2130968881, 2130968882, 2130968884, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130969112, 2130969272, 2130969288, 2130969293, 2130969803, 2130969857, 2130969860, 2130969870, 2130970015, 2130970024};
    public static final int[] ATTR_ARRAY_9 = {2130968857, 2130968876, 2130968877, 2130968878, 2130969852, 2130969882, 2130969884};
    public static final int[] ATTR_ARRAY_10 = {2130969316, 2130969318, 2130969319};
    public static final int[] ATTR_ARRAY_11 = {2130968897, 2130968900};
    public static final int[] ATTR_ARRAY_12 = {2130968898, 2130969501, 2130969853};
    public static final int[] ATTR_ARRAY_13 = {2130968913, 2130968914, 2130968984, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969141, 2130969200, 2130969513, 2130969820, 2130969822, 2130969924, 2130970054, 2130970056, 2130970057, 2130970068};
    public static final int[] ATTR_ARRAY_14 = {2130969375, 2130969376};
    public static final int[] ATTR_ARRAY_15 = {2130968912, 2130969098, 2130969137, 2130969272, 2130969870, 2130969878};
    public static final int[] ATTR_ARRAY_16 = {2130968695, 2130968696};
    public static final int[] ATTR_ARRAY_17 = {16842766, 2130968684, 2130968685, 2130968709, 2130969098, 2130969112, 2130969148, 2130969149, 2130969272, 2130969286, 2130969511, 2130969764, 2130969803, 2130969857, 2130969860, 2130969870, 2130970105};
    public static final int[] ATTR_ARRAY_18 = {2130968695};
    public static final int[] ATTR_ARRAY_19 = {2130969349, 2130969457};
    public static final int[] ATTR_ARRAY_20 = {16843017, 16843264, 2130969201};
    public static final int[] ATTR_ARRAY_21 = {2130968677, 2130968678, 2130968679, 2130968680};
    public static final int[] ATTR_ARRAY_22 = {16843296};
    public static final int[] ATTR_ARRAY_23 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968684, 2130968685, 2130968994, 2130969098, 2130969287, 2130969289, 2130969290, 2130969291, 2130969294, 2130969295, 2130969803, 2130969857, 2130969860, 2130969925, 2130969926};
    public static final int[] ATTR_ARRAY_24 = {2130968856, 2130969852, 2130969884};
    public static final int[] ATTR_ARRAY_25 = {16843277, 2130969022, 2130969023, 2130969024, 2130969025, 2130969624, 2130969773, 2130970145, 2130970146, 2130970147};
    public static final int[] ATTR_ARRAY_26 = {16843191, 16843192, 16843193, 16843194, 2130969333, 2130969342, 2130969343, 2130969350, 2130969351, 2130969355};
    public static final int[] ATTR_ARRAY_27 = {16843237, 2130968792, 2130968858, 2130968860, 2130968861, 2130968862, 2130969803, 2130969857, 2130969860, 2130969916, 2130969925, 2130969926};
    public static final int[] ATTR_ARRAY_28 = {2130968785, 2130970107};
    /**
     * ATTR_ARRAY_28 and ATTR_ARRAY_29 hold the same two ids in the same order, and each has
     * constants for positions 0 and 1. They are still two separate array objects. Comparing them
     * with == gives false, and assigning an element of one leaves the other unchanged.
     */
    public static final int[] ATTR_ARRAY_29 = {2130968785, 2130970107};
    /**
     * ATTR_ARRAY_30 holds only 2130969857 and 2130969860, at positions 0 and 1. The same pair
     * appears at other positions in several larger arrays, for example at 55 and 56 of
     * ATTR_ARRAY_45 and at 17 and 18 of ATTR_ARRAY_23.
     */
    public static final int[] ATTR_ARRAY_30 = {2130969857, 2130969860};
    public static final int[] ATTR_ARRAY_31 = {16843958, 16844159, 2130969456};
    public static final int[] ATTR_ARRAY_32 = {16842804, 16844159, 2130969456};
    public static final int[] ATTR_ARRAY_33 = {2130969618, 2130969931, 2130970055};
    public static final int[] ATTR_ARRAY_34 = {2130968684, 2130969098, 2130969332, 2130969337, 2130969338, 2130969341, 2130969353, 2130969354, 2130969355, 2130969365, 2130969534};
    public static final int[] ATTR_ARRAY_35 = {2130969501};
    public static final int[] ATTR_ARRAY_36 = {2130968702};
    public static final int[] ATTR_ARRAY_37 = {2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999};
    public static final int[] ATTR_ARRAY_38 = {2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130969857, 2130969860, 2130969925, 2130969926};
    public static final int[] ATTR_ARRAY_39 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969260, 2130969261, 2130969363, 2130969364, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036, 2130970044, 2130970045, 2130970046, 2130970050, 2130970082, 2130970083, 2130970084, 2130970086};
    public static final int[] ATTR_ARRAY_40 = {16843039, 2130968614, 2130968655, 2130968681, 2130968684, 2130968685, 2130969098, 2130969507};
    /**
     * ATTR_ARRAY_41 has the single id 2130970107 at position 0. The same id is at position 1 in
     * ATTR_ARRAY_28 and ATTR_ARRAY_29, so which constant to use depends on which array is being
     * read.
     */
    public static final int[] ATTR_ARRAY_41 = {2130970107};
    public static final int[] ATTR_ARRAY_42 = {2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958, 2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969976, 2130969977, 2130969978};
    public static final int[] ATTR_ARRAY_43 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969189, 2130969198, 2130969983, 2130970019};
    public static final int[] ATTR_ARRAY_44 = {2130970017};
    /**
     * Positions 55 and 56 here hold 2130969857 and 2130969860, the two entries of this array with
     * no index constant. Every other position from 0 to 64 has one, so an insertion anywhere
     * before the end shifts dozens of them.
     */
    public static final int[] ATTR_ARRAY_45 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969121, 2130969122, 2130969129, 2130969267, 2130969268, 2130969269, 2130969270, 2130969278, 2130969279, 2130969280, 2130969281, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969705, 2130969706, 2130969707, 2130969760, 2130969761, 2130969762, 2130969857, 2130969860, 2130969908, 2130969909, 2130969910, 2130969911, 2130969912, 2130969935, 2130969936, 2130969937};
    public static final int[] ATTR_ARRAY_46 = {16842804, 2130969110, 2130969111};
    /**
     * ATTR_ARRAY_47 has seven entries, and constants exist for every position from 0 to 6.
     * ATTR_ARRAY_47_INDEX_6 reaches the last entry, 2130968684, and any index of 7 or more is out
     * of range for this array.
     */
    public static final int[] ATTR_ARRAY_47 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968684};

}
