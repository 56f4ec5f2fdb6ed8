/*
 * Holds a fixed table of integer ID lists as public static final int arrays, followed by public
 * static final int constants whose values run from 0 to 64. The class declares no methods and no
 * instance fields, so callers read these members directly and nothing here checks how they are
 * used. Each array is created once, when the class is initialized, and lists its values in
 * ascending numeric order, with any values below 0x7f000000 ahead of the 0x7f04 ones; many values
 * recur across several arrays. The final modifier fixes each array reference but not its elements,
 * so a write to an element is seen by every reader.
 */
package app.ui.style;

/**
 * Declared final and with no constructor written, so Java supplies a public no-argument one; an
 * instance would carry no state of its own, since every member is static.
 */
public final class ResourceIndex {

    /**
     * Twenty-nine values, all in the 0x7f04 range, so valid positions run 0 to 28. Five of the six
     * values of idsE also appear here, all but 0x7f0400d4, and the six-value run 0x7f04010a to
     * 0x7f04010f at positions 3 to 8 appears again in idsF7; each initializer builds its own
     * array, so editing one leaves the other as it was.
     */
    public static final int[] idsA = {
        0x7f040045,
        0x7f04004e,
        0x7f04004f,
        0x7f04010a,
        0x7f04010b,
        0x7f04010c,
        0x7f04010d,
        0x7f04010e,
        0x7f04010f,
        0x7f040138,
        0x7f04014e,
        0x7f04014f,
        0x7f04016c,
        0x7f0401d0,
        0x7f0401d8,
        0x7f0401df,
        0x7f0401e0,
        0x7f0401e4,
        0x7f0401f5,
        0x7f040209,
        0x7f04027f,
        0x7f0402de,
        0x7f04031a,
        0x7f040325,
        0x7f040326,
        0x7f040486,
        0x7f04048a,
        0x7f0404e7,
        0x7f0404f3,
    };
    /**
     * One value, 0x010100b3, which also opens idsO1 and idsH2; position 0 is the only valid
     * position.
     */
    public static final int[] idsB = {
        0x010100b3,
    };
    /**
     * Single value 0x0101013f; the same value also appears in idsu0, idsJ1, idsK1, idsM1, idsG7
     * and idsp6, at different positions in each.
     */
    public static final int[] idsC = {
        0x0101013f,
    };
    /**
     * Empty but non-null: its length is 0, so a loop over it runs zero times and reading any
     * position, even 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] idsD = {
    };
    /**
     * Six values; 0x7f0400d4 is the only one not also in idsA, and the ascending order places it
     * at position 2, between 0x7f04004e and 0x7f0401d0.
     */
    public static final int[] idsE = {
        0x7f040045,
        0x7f04004e,
        0x7f0400d4,
        0x7f0401d0,
        0x7f04048a,
        0x7f0404f3,
    };
    public static final int[] idsF = {
        0x7f040184,
        0x7f0401fb,
    };
    /**
     * Eight values; 0x010100f2 at position 0 is the only one below 0x7f000000 and also appears in
     * idsu5 and idsN7, at position 1 in both.
     */
    public static final int[] idsG = {
        0x010100f2,
        0x7f040080,
        0x7f040081,
        0x7f040273,
        0x7f040274,
        0x7f0402d9,
        0x7f040373,
        0x7f040375,
    };
    /**
     * Same six values in the same order as idsp5, yet the two initializers create two distinct
     * arrays: == between them is false while Arrays.equals is true, and changing an element of one
     * does not change the other.
     */
    public static final int[] idsH = {
        0x0101011c,
        0x01010194,
        0x01010195,
        0x01010196,
        0x0101030c,
        0x0101030d,
    };
    /**
     * Two values; 0x01010199 is also the whole of idsq5 and position 0 of idsJ, but here it is at
     * position 1 because the smaller 0x010100d0 comes first.
     */
    public static final int[] idsI = {
        0x010100d0,
        0x01010199,
    };
    /**
     * Four values: 0x01010199 at position 0, then the consecutive run 0x01010449 to 0x0101044b at
     * positions 1 to 3.
     */
    public static final int[] idsJ = {
        0x01010199,
        0x01010449,
        0x0101044a,
        0x0101044b,
    };
    /**
     * Eight values, three below 0x7f000000 at positions 0 to 2 and five 0x7f04 values at 3 to 7.
     * The value 0x7f04016c at position 3 recurs widely, also appearing in idsA, idsUpperZ, idsR1,
     * idsV1, idsQ2, idsz4, idsB4 and idse5.
     */
    public static final int[] idsK = {
        0x010100d4,
        0x0101048f,
        0x01010540,
        0x7f04016c,
        0x7f040185,
        0x7f040269,
        0x7f04026a,
        0x7f04047e,
    };
    /**
     * Four values in which 0x7f04047a is skipped between 0x7f040479 and 0x7f04047b, so 0x7f04047b
     * sits at position 2 rather than 3; the skipped value appears in idsI3 instead.
     */
    public static final int[] idsT = {
        0x7f040478,
        0x7f040479,
        0x7f04047b,
        0x7f04047c,
    };
    /**
     * Three consecutive values, 0x7f040266 to 0x7f040268, so each value's position equals its
     * offset from 0x7f040266.
     */
    public static final int[] idsU = {
        0x7f040266,
        0x7f040267,
        0x7f040268,
    };
    /**
     * One value below 0x7f000000 at position 0 followed by three 0x7f04 values at positions 1 to
     * 3; idsZ has the same shape.
     */
    public static final int[] idsY = {
        0x01010119,
        0x7f04046e,
        0x7f0404e5,
        0x7f0404e6,
    };
    /**
     * 0x01010142 here at position 0 also appears in idss5, where two smaller values precede it and
     * it lands at position 2.
     */
    public static final int[] idsZ = {
        0x01010142,
        0x7f0404e1,
        0x7f0404e2,
        0x7f0404e3,
    };
    /**
     * Seven values, every one below 0x7f000000; 0x01010034 at position 0 is also position 0 of
     * idsUpperB, idsw0, idsg4, idsB7 and idsG7.
     */
    public static final int[] idsUpperA = {
        0x01010034,
        0x0101016d,
        0x0101016e,
        0x0101016f,
        0x01010170,
        0x01010392,
        0x01010393,
    };
    /**
     * Twenty-one values: 0x01010034 at position 0, then twenty 0x7f04 values at positions 1 to 20.
     * It shares 0x7f0401b7, 0x7f0401c0, 0x7f0404b3 and 0x7f0404cf with idsZ5, where those four
     * close the array.
     */
    public static final int[] idsUpperB = {
        0x01010034,
        0x7f04003e,
        0x7f04003f,
        0x7f040040,
        0x7f040041,
        0x7f040042,
        0x7f04015b,
        0x7f04015c,
        0x7f04015d,
        0x7f04015e,
        0x7f040160,
        0x7f040161,
        0x7f040162,
        0x7f040163,
        0x7f0401a1,
        0x7f0401b7,
        0x7f0401c0,
        0x7f040221,
        0x7f04026c,
        0x7f0404b3,
        0x7f0404cf,
    };
    /**
     * The largest array, with 127 values at positions 0 to 126: two below 0x7f000000 at positions
     * 0 and 1, then 125 in the 0x7f04 range. Its start is the run 0x7f040001 to 0x7f040021 with
     * 0x7f04000e left out, so 0x7f04000d sits at position 14 and 0x7f04000f directly after it at
     * 15; the left-out value appears in idsq4.
     */
    public static final int[] idsUpperC = {
        0x01010057,
        0x010100ae,
        0x7f040001,
        0x7f040002,
        0x7f040003,
        0x7f040004,
        0x7f040005,
        0x7f040006,
        0x7f040007,
        0x7f040008,
        0x7f040009,
        0x7f04000a,
        0x7f04000b,
        0x7f04000c,
        0x7f04000d,
        0x7f04000f,
        0x7f040010,
        0x7f040011,
        0x7f040012,
        0x7f040013,
        0x7f040014,
        0x7f040015,
        0x7f040016,
        0x7f040017,
        0x7f040018,
        0x7f040019,
        0x7f04001a,
        0x7f04001b,
        0x7f04001c,
        0x7f04001d,
        0x7f04001e,
        0x7f04001f,
        0x7f040020,
        0x7f040021,
        0x7f040025,
        0x7f040029,
        0x7f04002a,
        0x7f04002b,
        0x7f04002c,
        0x7f04003d,
        0x7f040068,
        0x7f040079,
        0x7f04007a,
        0x7f04007b,
        0x7f04007c,
        0x7f04007d,
        0x7f040083,
        0x7f040084,
        0x7f0400a7,
        0x7f0400b0,
        0x7f0400dd,
        0x7f0400de,
        0x7f0400df,
        0x7f0400e0,
        0x7f0400e1,
        0x7f0400e2,
        0x7f0400e3,
        0x7f0400ea,
        0x7f0400eb,
        0x7f0400f2,
        0x7f040119,
        0x7f04014b,
        0x7f04014c,
        0x7f04014d,
        0x7f040151,
        0x7f040156,
        0x7f040166,
        0x7f040167,
        0x7f040169,
        0x7f04016a,
        0x7f04016b,
        0x7f0401df,
        0x7f0401ef,
        0x7f04026f,
        0x7f040270,
        0x7f040271,
        0x7f040272,
        0x7f040275,
        0x7f040276,
        0x7f040277,
        0x7f040278,
        0x7f040279,
        0x7f04027a,
        0x7f04027b,
        0x7f04027c,
        0x7f04027d,
        0x7f0402f7,
        0x7f0402f8,
        0x7f0402f9,
        0x7f040319,
        0x7f04031b,
        0x7f04032f,
        0x7f040331,
        0x7f040332,
        0x7f040333,
        0x7f04035e,
        0x7f04035f,
        0x7f040360,
        0x7f040361,
        0x7f04046b,
        0x7f04046c,
        0x7f040491,
        0x7f0404be,
        0x7f0404c0,
        0x7f0404c1,
        0x7f0404c2,
        0x7f0404c4,
        0x7f0404c5,
        0x7f0404c6,
        0x7f0404c7,
        0x7f0404ca,
        0x7f0404cb,
        0x7f0404f5,
        0x7f0404f6,
        0x7f0404f8,
        0x7f0404f9,
        0x7f040522,
        0x7f04052b,
        0x7f04052c,
        0x7f04052d,
        0x7f04052e,
        0x7f04052f,
        0x7f040530,
        0x7f040531,
        0x7f040532,
        0x7f040533,
        0x7f040534,
    };
    /**
     * Twelve values, all in the 0x7f04 range, ending with the consecutive pair 0x7f04051e and
     * 0x7f04051f at positions 10 and 11.
     */
    public static final int[] idsUpperD = {
        0x7f040046,
        0x7f040052,
        0x7f040053,
        0x7f040055,
        0x7f040056,
        0x7f040057,
        0x7f0401e1,
        0x7f0401e2,
        0x7f0402ad,
        0x7f0402e4,
        0x7f04051e,
        0x7f04051f,
    };
    /**
     * Nine values; 0x01010139 at position 0 is its only value below 0x7f000000, and 0x7f040500 at
     * position 6 also appears in idsc5.
     */
    public static final int[] idsUpperQ = {
        0x01010139,
        0x7f0401d6,
        0x7f0401f6,
        0x7f0402ba,
        0x7f04036c,
        0x7f04036e,
        0x7f040500,
        0x7f040503,
        0x7f040505,
    };
    /**
     * Twelve values, all in the 0x7f04 range; its last three, 0x7f0402f0, 0x7f0402f2 and
     * 0x7f0402f3, are also the first three of idsz2.
     */
    public static final int[] idsUpperZ = {
        0x7f040050,
        0x7f04016c,
        0x7f040192,
        0x7f040193,
        0x7f040194,
        0x7f040195,
        0x7f040196,
        0x7f0401d9,
        0x7f0402dd,
        0x7f0402f0,
        0x7f0402f2,
        0x7f0402f3,
    };
    /**
     * Two values; 0x01010140 also sits at position 1 of idsu0 and of idsF7, each time after one
     * smaller value.
     */
    public static final int[] idsa0 = {
        0x01010140,
        0x7f040204,
    };
    /**
     * Eighteen values: two below 0x7f000000, then sixteen 0x7f04 values. All four values of idsz2
     * (0x7f0402f0, 0x7f0402f2, 0x7f0402f3, 0x7f0402f6) occupy positions 12 to 15 here, followed by
     * 0x7f040364 and 0x7f040367 at 16 and 17.
     */
    public static final int[] idsb0 = {
        0x0101011f,
        0x01010440,
        0x7f040050,
        0x7f04005e,
        0x7f04005f,
        0x7f040060,
        0x7f040061,
        0x7f040062,
        0x7f040064,
        0x7f040065,
        0x7f040066,
        0x7f0401ca,
        0x7f0402f0,
        0x7f0402f2,
        0x7f0402f3,
        0x7f0402f6,
        0x7f040364,
        0x7f040367,
    };
    public static final int[] idst0 = {
        0x7f04002d,
    };
    /**
     * Thirteen values; its last five (0x7f040110, 0x7f040111, 0x7f040113, 0x7f040114, 0x7f040116)
     * come from the run 0x7f040110 to 0x7f040116 that idsb5 holds in full, with 0x7f040112 and
     * 0x7f040115 absent here.
     */
    public static final int[] idsu0 = {
        0x0101013f,
        0x01010140,
        0x7f040099,
        0x7f04009a,
        0x7f04009b,
        0x7f04009f,
        0x7f0400a0,
        0x7f0400a3,
        0x7f040110,
        0x7f040111,
        0x7f040113,
        0x7f040114,
        0x7f040116,
    };
    /**
     * Forty-two values at positions 0 to 41: seven below 0x7f000000, thirty-five in the 0x7f04
     * range. Positions 7 to 31 run from 0x7f0400aa to 0x7f0400d3 with gaps, so a value's position
     * cannot be computed from its number and has to be counted in the list; 0x7f0400c4 is at 24
     * and 0x7f0400cd at 25.
     */
    public static final int[] idsw0 = {
        0x01010034,
        0x01010095,
        0x01010098,
        0x010100ab,
        0x0101011f,
        0x0101014f,
        0x010101e5,
        0x7f0400aa,
        0x7f0400ab,
        0x7f0400ae,
        0x7f0400af,
        0x7f0400b1,
        0x7f0400b2,
        0x7f0400b3,
        0x7f0400b5,
        0x7f0400b6,
        0x7f0400b7,
        0x7f0400b8,
        0x7f0400b9,
        0x7f0400ba,
        0x7f0400bb,
        0x7f0400c0,
        0x7f0400c1,
        0x7f0400c2,
        0x7f0400c4,
        0x7f0400cd,
        0x7f0400ce,
        0x7f0400cf,
        0x7f0400d0,
        0x7f0400d1,
        0x7f0400d2,
        0x7f0400d3,
        0x7f040179,
        0x7f0401d7,
        0x7f0401e5,
        0x7f0401e9,
        0x7f04033c,
        0x7f040364,
        0x7f040367,
        0x7f040370,
        0x7f0404cc,
        0x7f0404d0,
    };
    /**
     * Seven values; 0x7f040362 and 0x7f040377 also appear in idsk3, where together with 0x7f0400a8
     * they make up the whole array.
     */
    public static final int[] idsm1 = {
        0x7f0400a9,
        0x7f0400bc,
        0x7f0400bd,
        0x7f0400be,
        0x7f040362,
        0x7f040376,
        0x7f040377,
    };
    public static final int[] idsu1 = {
        0x7f0401f7,
        0x7f0401f9,
        0x7f0401fa,
    };
    public static final int[] idsy1 = {
        0x7f0400c9,
        0x7f0400cc,
    };
    /**
     * Three values; 0x7f0402a3 at position 1 is also the only value of idsH4.
     */
    public static final int[] idsB1 = {
        0x7f0400ca,
        0x7f0402a3,
        0x7f040363,
    };
    /**
     * Twenty-two values, all in the 0x7f04 range; positions 4 to 11 hold the consecutive run
     * 0x7f040187 to 0x7f04018e, and 0x7f0404e7 near the end also appears in idsA and idsF7.
     */
    public static final int[] idsF1 = {
        0x7f0400d8,
        0x7f0400d9,
        0x7f0400da,
        0x7f040117,
        0x7f040187,
        0x7f040188,
        0x7f040189,
        0x7f04018a,
        0x7f04018b,
        0x7f04018c,
        0x7f04018d,
        0x7f04018e,
        0x7f040191,
        0x7f0401c2,
        0x7f0402b1,
        0x7f040359,
        0x7f04035b,
        0x7f04047f,
        0x7f0404e7,
        0x7f0404e9,
        0x7f0404ea,
        0x7f0404f4,
    };
    public static final int[] idsG1 = {
        0x7f04022e,
        0x7f04022f,
    };
    /**
     * Three values; 0x010101a5 at position 0 also appears in idsx2 and idsy4.
     */
    public static final int[] idsH1 = {
        0x010101a5,
        0x0101031f,
        0x7f04002e,
    };
    /**
     * Four values; 0x7f040085 at position 2 is also position 0 of both idsS3 and idsW3.
     */
    public static final int[] idsI1 = {
        0x01010107,
        0x7f04007e,
        0x7f040085,
        0x7f040086,
    };
    /**
     * 110 values at positions 0 to 109: 27 below 0x7f000000 at positions 0 to 26, then 83 in the
     * 0x7f04 range. It covers the run 0x7f040230 to 0x7f040262 except 0x7f04025a, so from
     * 0x7f04025b onward each value sits one position earlier than its distance from 0x7f040230
     * would give.
     */
    public static final int[] idsJ1 = {
        0x010100c4,
        0x010100d0,
        0x010100dc,
        0x010100f4,
        0x010100f5,
        0x010100f7,
        0x010100f8,
        0x010100f9,
        0x010100fa,
        0x0101011f,
        0x01010120,
        0x0101013f,
        0x01010140,
        0x0101031f,
        0x01010320,
        0x01010321,
        0x01010322,
        0x01010323,
        0x01010324,
        0x01010325,
        0x01010326,
        0x01010327,
        0x01010328,
        0x010103b5,
        0x010103b6,
        0x010103fa,
        0x01010440,
        0x7f040033,
        0x7f040059,
        0x7f04005a,
        0x7f04005b,
        0x7f0400a6,
        0x7f040105,
        0x7f040106,
        0x7f04015a,
        0x7f0401a3,
        0x7f0401a4,
        0x7f0401a5,
        0x7f0401a6,
        0x7f0401a7,
        0x7f0401a8,
        0x7f0401a9,
        0x7f0401aa,
        0x7f0401ab,
        0x7f0401ac,
        0x7f0401ad,
        0x7f0401ae,
        0x7f0401af,
        0x7f0401b1,
        0x7f0401b2,
        0x7f0401b3,
        0x7f0401b4,
        0x7f0401b5,
        0x7f040230,
        0x7f040231,
        0x7f040232,
        0x7f040233,
        0x7f040234,
        0x7f040235,
        0x7f040236,
        0x7f040237,
        0x7f040238,
        0x7f040239,
        0x7f04023a,
        0x7f04023b,
        0x7f04023c,
        0x7f04023d,
        0x7f04023e,
        0x7f04023f,
        0x7f040240,
        0x7f040241,
        0x7f040242,
        0x7f040243,
        0x7f040244,
        0x7f040245,
        0x7f040246,
        0x7f040247,
        0x7f040248,
        0x7f040249,
        0x7f04024a,
        0x7f04024b,
        0x7f04024c,
        0x7f04024d,
        0x7f04024e,
        0x7f04024f,
        0x7f040250,
        0x7f040251,
        0x7f040252,
        0x7f040253,
        0x7f040254,
        0x7f040255,
        0x7f040256,
        0x7f040257,
        0x7f040258,
        0x7f040259,
        0x7f04025b,
        0x7f04025c,
        0x7f04025d,
        0x7f04025e,
        0x7f04025f,
        0x7f040260,
        0x7f040261,
        0x7f040262,
        0x7f0402d3,
        0x7f0402d4,
        0x7f0402ff,
        0x7f04030c,
        0x7f040509,
        0x7f04050b,
        0x7f040523,
    };
    /**
     * Ninety-one values: 14 below 0x7f000000, then 77 in the 0x7f04 range. Its early entries are
     * 0x010100c4 and then the run 0x010100d5 to 0x010100d9, so the shared value 0x010100dc sits at
     * position 6 here but at position 2 in idsJ1.
     */
    public static final int[] idsK1 = {
        0x010100c4,
        0x010100d5,
        0x010100d6,
        0x010100d7,
        0x010100d8,
        0x010100d9,
        0x010100dc,
        0x0101011f,
        0x01010120,
        0x0101013f,
        0x01010140,
        0x010103b3,
        0x010103b4,
        0x01010440,
        0x7f040059,
        0x7f04005a,
        0x7f04005b,
        0x7f0400a6,
        0x7f040102,
        0x7f040105,
        0x7f040106,
        0x7f0401a3,
        0x7f0401a4,
        0x7f0401a5,
        0x7f0401a6,
        0x7f0401a7,
        0x7f0401a8,
        0x7f0401a9,
        0x7f0401aa,
        0x7f0401ab,
        0x7f0401ac,
        0x7f0401ad,
        0x7f0401ae,
        0x7f0401af,
        0x7f0401b1,
        0x7f0401b2,
        0x7f0401b3,
        0x7f0401b4,
        0x7f0401b5,
        0x7f040228,
        0x7f040230,
        0x7f040231,
        0x7f040232,
        0x7f040233,
        0x7f040234,
        0x7f040235,
        0x7f040236,
        0x7f040237,
        0x7f040238,
        0x7f040239,
        0x7f04023a,
        0x7f04023b,
        0x7f04023c,
        0x7f04023d,
        0x7f04023e,
        0x7f04023f,
        0x7f040240,
        0x7f040241,
        0x7f040242,
        0x7f040243,
        0x7f040244,
        0x7f040245,
        0x7f040246,
        0x7f040247,
        0x7f040248,
        0x7f040249,
        0x7f04024a,
        0x7f04024b,
        0x7f04024c,
        0x7f04024d,
        0x7f04024e,
        0x7f04024f,
        0x7f040250,
        0x7f040251,
        0x7f040252,
        0x7f040253,
        0x7f040254,
        0x7f040255,
        0x7f040256,
        0x7f040257,
        0x7f040258,
        0x7f040259,
        0x7f04025b,
        0x7f04025c,
        0x7f04025d,
        0x7f04025e,
        0x7f04025f,
        0x7f040260,
        0x7f040261,
        0x7f040262,
        0x7f040265,
    };
    public static final int[] idsL1 = {
        0x7f040108,
        0x7f040313,
    };
    /**
     * 112 values: the 110 of idsJ1 plus 0x010101b5, 0x010101b6 and 0x7f040149, minus 0x7f040523.
     * The two early additions shift later entries, so 0x0101031f is at position 13 in idsJ1 but at
     * 15 here; a position valid in one of these arrays may name a different value in the other.
     */
    public static final int[] idsM1 = {
        0x010100c4,
        0x010100d0,
        0x010100dc,
        0x010100f4,
        0x010100f5,
        0x010100f7,
        0x010100f8,
        0x010100f9,
        0x010100fa,
        0x0101011f,
        0x01010120,
        0x0101013f,
        0x01010140,
        0x010101b5,
        0x010101b6,
        0x0101031f,
        0x01010320,
        0x01010321,
        0x01010322,
        0x01010323,
        0x01010324,
        0x01010325,
        0x01010326,
        0x01010327,
        0x01010328,
        0x010103b5,
        0x010103b6,
        0x010103fa,
        0x01010440,
        0x7f040033,
        0x7f040059,
        0x7f04005a,
        0x7f04005b,
        0x7f0400a6,
        0x7f040105,
        0x7f040106,
        0x7f040149,
        0x7f04015a,
        0x7f0401a3,
        0x7f0401a4,
        0x7f0401a5,
        0x7f0401a6,
        0x7f0401a7,
        0x7f0401a8,
        0x7f0401a9,
        0x7f0401aa,
        0x7f0401ab,
        0x7f0401ac,
        0x7f0401ad,
        0x7f0401ae,
        0x7f0401af,
        0x7f0401b1,
        0x7f0401b2,
        0x7f0401b3,
        0x7f0401b4,
        0x7f0401b5,
        0x7f040230,
        0x7f040231,
        0x7f040232,
        0x7f040233,
        0x7f040234,
        0x7f040235,
        0x7f040236,
        0x7f040237,
        0x7f040238,
        0x7f040239,
        0x7f04023a,
        0x7f04023b,
        0x7f04023c,
        0x7f04023d,
        0x7f04023e,
        0x7f04023f,
        0x7f040240,
        0x7f040241,
        0x7f040242,
        0x7f040243,
        0x7f040244,
        0x7f040245,
        0x7f040246,
        0x7f040247,
        0x7f040248,
        0x7f040249,
        0x7f04024a,
        0x7f04024b,
        0x7f04024c,
        0x7f04024d,
        0x7f04024e,
        0x7f04024f,
        0x7f040250,
        0x7f040251,
        0x7f040252,
        0x7f040253,
        0x7f040254,
        0x7f040255,
        0x7f040256,
        0x7f040257,
        0x7f040258,
        0x7f040259,
        0x7f04025b,
        0x7f04025c,
        0x7f04025d,
        0x7f04025e,
        0x7f04025f,
        0x7f040260,
        0x7f040261,
        0x7f040262,
        0x7f0402d3,
        0x7f0402d4,
        0x7f0402ff,
        0x7f04030c,
        0x7f040509,
        0x7f04050b,
    };
    public static final int[] idsN1 = {
        0x7f04021d,
        0x7f04047d,
    };
    /**
     * Seven values; it holds 0x7f04025a, the value that the long 0x7f040230 to 0x7f040262 run in
     * idsJ1, idsK1, idsM1 and idsF2 leaves out.
     */
    public static final int[] idsO1 = {
        0x010100b3,
        0x7f04022b,
        0x7f04022c,
        0x7f04022d,
        0x7f04025a,
        0x7f040263,
        0x7f040264,
    };
    /**
     * Nine values: 0x7f04003c, then 0x7f040132 to 0x7f040137 consecutive at positions 1 to 6, then
     * 0x7f040139 and 0x7f04013a; 0x7f040138 is not here but is in idsA.
     */
    public static final int[] idsP1 = {
        0x7f04003c,
        0x7f040132,
        0x7f040133,
        0x7f040134,
        0x7f040135,
        0x7f040136,
        0x7f040137,
        0x7f040139,
        0x7f04013a,
    };
    public static final int[] idsQ1 = {
        0x7f04003a,
        0x7f04003b,
        0x7f040058,
        0x7f0400dc,
        0x7f04015f,
        0x7f0401c9,
        0x7f04046a,
        0x7f0404d5,
    };
    public static final int[] idsR1 = {
        0x7f0400d7,
        0x7f04016c,
        0x7f04018f,
        0x7f0401d7,
        0x7f040370,
        0x7f040374,
    };
    /**
     * Two consecutive values; idsl2 holds only 0x7f04005c, the first of them.
     */
    public static final int[] idsS1 = {
        0x7f04005c,
        0x7f04005d,
    };
    /**
     * Seventeen values; 0x0101000e at position 0 is the only one below 0x7f000000 and also opens
     * idsp4, idsc5 and idsp6, while in idsq4 it sits at position 1.
     */
    public static final int[] idsV1 = {
        0x0101000e,
        0x7f040050,
        0x7f040051,
        0x7f040067,
        0x7f04016c,
        0x7f040179,
        0x7f040197,
        0x7f040198,
        0x7f0401d7,
        0x7f0401e3,
        0x7f0402b0,
        0x7f040321,
        0x7f04033c,
        0x7f040364,
        0x7f040367,
        0x7f040370,
        0x7f04051a,
    };
    public static final int[] idsl2 = {
        0x7f04005c,
    };
    public static final int[] idsn2 = {
        0x7f040214,
        0x7f04026d,
    };
    /**
     * Seven consecutive values, 0x7f0401b8 to 0x7f0401be, so a value's position is its offset from
     * 0x7f0401b8: 0x7f0401bb is at position 3.
     */
    public static final int[] idsq2 = {
        0x7f0401b8,
        0x7f0401b9,
        0x7f0401ba,
        0x7f0401bb,
        0x7f0401bc,
        0x7f0401bd,
        0x7f0401be,
    };
    /**
     * Ten values, five below 0x7f000000 at positions 0 to 4 and five 0x7f04 values at 5 to 9.
     */
    public static final int[] idsr2 = {
        0x01010532,
        0x01010533,
        0x0101053f,
        0x0101056f,
        0x01010570,
        0x7f0401b6,
        0x7f0401bf,
        0x7f0401c0,
        0x7f0401c1,
        0x7f040510,
    };
    public static final int[] idss2 = {
        0x01010109,
        0x01010200,
        0x7f0401c5,
    };
    /**
     * Twelve values, every one below 0x7f000000, ending with the consecutive run 0x01010510 to
     * 0x01010513 at positions 8 to 11.
     */
    public static final int[] idsw2 = {
        0x0101019d,
        0x0101019e,
        0x010101a1,
        0x010101a2,
        0x010101a3,
        0x010101a4,
        0x01010201,
        0x0101020b,
        0x01010510,
        0x01010511,
        0x01010512,
        0x01010513,
    };
    public static final int[] idsx2 = {
        0x010101a5,
        0x01010514,
    };
    public static final int[] idsy2 = {
        0x7f040030,
        0x7f040078,
        0x7f040118,
        0x7f04012e,
        0x7f0402ed,
        0x7f04033d,
        0x7f040343,
        0x7f040356,
        0x7f040525,
    };
    public static final int[] idsz2 = {
        0x7f0402f0,
        0x7f0402f2,
        0x7f0402f3,
        0x7f0402f6,
    };
    /**
     * Eighteen values; the first twelve are 0x0101031f to 0x01010328 plus 0x010103fa and
     * 0x01010440. idsH7 is those same twelve without 0x0101031f, so each of its entries sits one
     * position earlier there than here.
     */
    public static final int[] idsA2 = {
        0x0101031f,
        0x01010320,
        0x01010321,
        0x01010322,
        0x01010323,
        0x01010324,
        0x01010325,
        0x01010326,
        0x01010327,
        0x01010328,
        0x010103fa,
        0x01010440,
        0x7f040131,
        0x7f0401c8,
        0x7f0402d3,
        0x7f0402d5,
        0x7f040509,
        0x7f04050b,
    };
    /**
     * Twenty values whose first sixteen match idsD2 exactly; compared with idsA2 it lacks
     * 0x01010320 and 0x01010321 and adds 0x7f040527 to 0x7f04052a at positions 16 to 19.
     */
    public static final int[] idsB2 = {
        0x0101031f,
        0x01010322,
        0x01010323,
        0x01010324,
        0x01010325,
        0x01010326,
        0x01010327,
        0x01010328,
        0x010103fa,
        0x01010440,
        0x7f040131,
        0x7f0401c8,
        0x7f0402d3,
        0x7f0402d5,
        0x7f040509,
        0x7f04050b,
        0x7f040527,
        0x7f040528,
        0x7f040529,
        0x7f04052a,
    };
    public static final int[] idsC2 = {
        0x7f040131,
        0x7f04015a,
        0x7f0401c8,
        0x7f04021b,
        0x7f0402d5,
        0x7f0402ff,
        0x7f040301,
        0x7f040302,
        0x7f040303,
        0x7f040304,
        0x7f040464,
        0x7f040509,
    };
    /**
     * Shares its first sixteen values with idsB2 but ends with 0x7f040526 to 0x7f040529 where
     * idsB2 ends with 0x7f040527 to 0x7f04052a, so 0x7f040527 is at position 17 here and 16 there.
     */
    public static final int[] idsD2 = {
        0x0101031f,
        0x01010322,
        0x01010323,
        0x01010324,
        0x01010325,
        0x01010326,
        0x01010327,
        0x01010328,
        0x010103fa,
        0x01010440,
        0x7f040131,
        0x7f0401c8,
        0x7f0402d3,
        0x7f0402d5,
        0x7f040509,
        0x7f04050b,
        0x7f040526,
        0x7f040527,
        0x7f040528,
        0x7f040529,
    };
    public static final int[] idsE2 = {
        0x7f0401c8,
        0x7f0402d5,
        0x7f0402d6,
        0x7f0402d7,
        0x7f0402e6,
        0x7f0402e8,
        0x7f0402e9,
        0x7f04050d,
        0x7f04050e,
        0x7f04050f,
    };
    /**
     * Sixty-eight values at positions 0 to 67: nine below 0x7f000000, then fifty-nine in the
     * 0x7f04 range. Its copy of the 0x7f040230 to 0x7f040262 run leaves out 0x7f04024f as well as
     * 0x7f04025a, while idsJ1, idsK1 and idsM1 keep 0x7f04024f, so positions in that stretch
     * differ by one from theirs.
     */
    public static final int[] idsF2 = {
        0x010100c4,
        0x010100f4,
        0x010100f5,
        0x010100f7,
        0x010100f8,
        0x010100f9,
        0x010100fa,
        0x010103b5,
        0x010103b6,
        0x7f040059,
        0x7f04005a,
        0x7f04005b,
        0x7f0400a6,
        0x7f040105,
        0x7f040106,
        0x7f040230,
        0x7f040231,
        0x7f040232,
        0x7f040233,
        0x7f040234,
        0x7f040235,
        0x7f040236,
        0x7f040237,
        0x7f040238,
        0x7f040239,
        0x7f04023a,
        0x7f04023b,
        0x7f04023c,
        0x7f04023d,
        0x7f04023e,
        0x7f04023f,
        0x7f040240,
        0x7f040241,
        0x7f040242,
        0x7f040243,
        0x7f040244,
        0x7f040245,
        0x7f040246,
        0x7f040247,
        0x7f040248,
        0x7f040249,
        0x7f04024a,
        0x7f04024b,
        0x7f04024c,
        0x7f04024d,
        0x7f04024e,
        0x7f040250,
        0x7f040251,
        0x7f040252,
        0x7f040253,
        0x7f040254,
        0x7f040255,
        0x7f040256,
        0x7f040257,
        0x7f040258,
        0x7f040259,
        0x7f04025b,
        0x7f04025c,
        0x7f04025d,
        0x7f04025e,
        0x7f04025f,
        0x7f040260,
        0x7f040261,
        0x7f040262,
        0x7f0402ae,
        0x7f0402b3,
        0x7f0402b9,
        0x7f0402bd,
    };
    /**
     * Nine values; 0x010100c4 is at position 1 here, after 0x010100af, while it is position 0 in
     * idsJ1, idsK1, idsM1, idsF2 and idsL4 and the only value of idsM7.
     */
    public static final int[] idsG2 = {
        0x010100af,
        0x010100c4,
        0x01010126,
        0x01010127,
        0x01010128,
        0x7f04014f,
        0x7f040154,
        0x7f0402b5,
        0x7f04036f,
    };
    public static final int[] idsH2 = {
        0x010100b3,
        0x010100f4,
        0x010100f5,
        0x01010181,
    };
    public static final int[] idsI2 = {
        0x7f0401f4,
        0x7f0401f8,
    };
    public static final int[] idsL2 = {
        0x010102ac,
        0x010102ad,
    };
    /**
     * Four consecutive values, 0x7f040049 to 0x7f04004c, at positions 0 to 3.
     */
    public static final int[] idsM2 = {
        0x7f040049,
        0x7f04004a,
        0x7f04004b,
        0x7f04004c,
    };
    /**
     * Six consecutive values, 0x7f04028a to 0x7f04028f, so 0x7f04028d is at position 3.
     */
    public static final int[] idsN2 = {
        0x7f04028a,
        0x7f04028b,
        0x7f04028c,
        0x7f04028d,
        0x7f04028e,
        0x7f04028f,
    };
    /**
     * Single value 0x01010220, which also sits at position 2 of idsP4.
     */
    public static final int[] idsO2 = {
        0x01010220,
    };
    /**
     * Twenty-one values; the run 0x010101b7 to 0x010101ba at positions 1 to 4 here also opens
     * idsx3, where it fills positions 0 to 3.
     */
    public static final int[] idsQ2 = {
        0x010100d4,
        0x010101b7,
        0x010101b8,
        0x010101b9,
        0x010101ba,
        0x010101e5,
        0x7f040050,
        0x7f040051,
        0x7f040120,
        0x7f04016c,
        0x7f0401e4,
        0x7f0401e6,
        0x7f0401e7,
        0x7f0401e8,
        0x7f0401ea,
        0x7f0401eb,
        0x7f04033c,
        0x7f040364,
        0x7f040367,
        0x7f040480,
        0x7f040481,
    };
    public static final int[] idsk3 = {
        0x7f0400a8,
        0x7f040362,
        0x7f040377,
    };
    /**
     * Ten values: 0x0101020d at position 0, then nine 0x7f04 values ending with the consecutive
     * 0x7f040536 to 0x7f040538 at positions 7 to 9.
     */
    public static final int[] idso3 = {
        0x0101020d,
        0x7f04013e,
        0x7f04013f,
        0x7f040140,
        0x7f040141,
        0x7f0402e2,
        0x7f040330,
        0x7f040536,
        0x7f040537,
        0x7f040538,
    };
    public static final int[] idsx3 = {
        0x010101b7,
        0x010101b8,
        0x010101b9,
        0x010101ba,
        0x7f040202,
        0x7f04020d,
        0x7f04020e,
        0x7f040215,
        0x7f040216,
        0x7f04021a,
    };
    /**
     * Twelve values; 0x7f04047a at position 9 is the value that idsT skips.
     */
    public static final int[] idsI3 = {
        0x010101e5,
        0x7f04009c,
        0x7f0400aa,
        0x7f0400ac,
        0x7f0400ad,
        0x7f0400ae,
        0x7f04033c,
        0x7f040364,
        0x7f040367,
        0x7f04047a,
        0x7f040480,
        0x7f040481,
    };
    /**
     * Same two values as idsW3 in the same order; the two are still separate array objects, so a
     * write through one is not seen through the other.
     */
    public static final int[] idsS3 = {
        0x7f040085,
        0x7f04051b,
    };
    public static final int[] idsV3 = {
        0x7f040150,
        0x7f040152,
        0x7f040153,
        0x7f040155,
    };
    public static final int[] idsW3 = {
        0x7f040085,
        0x7f04051b,
    };
    /**
     * Exactly the pair 0x7f040364 and 0x7f040367, which also appears side by side in idsb0, idsw0,
     * idsV1, idsQ2, idsI3, idsB4, idsb5 and idsp6.
     */
    public static final int[] idsZ3 = {
        0x7f040364,
        0x7f040367,
    };
    /**
     * idsc4 and idsg4 share their last two values, 0x0101057f and 0x7f04026c, and differ only at
     * position 0: 0x010104b6 here, 0x01010034 there.
     */
    public static final int[] idsc4 = {
        0x010104b6,
        0x0101057f,
        0x7f04026c,
    };
    public static final int[] idsg4 = {
        0x01010034,
        0x0101057f,
        0x7f04026c,
    };
    public static final int[] idsk4 = {
        0x7f0400cb,
        0x7f04021c,
    };
    public static final int[] idsl4 = {
        0x7f0402dd,
        0x7f040487,
        0x7f0404e8,
    };
    /**
     * Six values, all below 0x7f000000; five of them also appear in idsq4, but the last,
     * 0x010101e0, does not.
     */
    public static final int[] idsp4 = {
        0x0101000e,
        0x010100d0,
        0x01010194,
        0x010101de,
        0x010101df,
        0x010101e0,
    };
    /**
     * Twenty-three values: thirteen below 0x7f000000 at positions 0 to 12, then ten 0x7f04 values;
     * 0x7f04000e at position 13 is the value left out of the early run in idsUpperC.
     */
    public static final int[] idsq4 = {
        0x01010002,
        0x0101000e,
        0x010100d0,
        0x01010106,
        0x01010194,
        0x010101de,
        0x010101df,
        0x010101e1,
        0x010101e2,
        0x010101e3,
        0x010101e4,
        0x010101e5,
        0x0101026f,
        0x7f04000e,
        0x7f040022,
        0x7f040024,
        0x7f04002f,
        0x7f040109,
        0x7f0401ea,
        0x7f0401eb,
        0x7f0402e5,
        0x7f04036d,
        0x7f0404fb,
    };
    /**
     * Nine values; positions 1 to 6 hold the consecutive run 0x0101012c to 0x01010131.
     */
    public static final int[] idsr4 = {
        0x010100ae,
        0x0101012c,
        0x0101012d,
        0x0101012e,
        0x0101012f,
        0x01010130,
        0x01010131,
        0x7f04031f,
        0x7f040482,
    };
    /**
     * Six consecutive values, 0x7f0402be to 0x7f0402c3, at positions 0 to 5.
     */
    public static final int[] idss4 = {
        0x7f0402be,
        0x7f0402bf,
        0x7f0402c0,
        0x7f0402c1,
        0x7f0402c2,
        0x7f0402c3,
    };
    public static final int[] idst4 = {
        0x7f040033,
        0x7f04015a,
        0x7f0402d2,
        0x7f0402d4,
        0x7f0402ff,
        0x7f040509,
    };
    public static final int[] idsu4 = {
        0x7f0402e7,
        0x7f0402ea,
    };
    public static final int[] idsv4 = {
        0x7f040037,
        0x7f04012f,
        0x7f040228,
        0x7f0402c4,
        0x7f0402d3,
        0x7f040371,
    };
    public static final int[] idsw4 = {
        0x7f040142,
        0x7f040229,
    };
    /**
     * Three consecutive values, 0x7f0404b0 to 0x7f0404b2.
     */
    public static final int[] idsx4 = {
        0x7f0404b0,
        0x7f0404b1,
        0x7f0404b2,
    };
    /**
     * Five values; 0x7f040364 at position 4 appears here without 0x7f040367, which accompanies it
     * in idsZ3 and the other arrays that hold both.
     */
    public static final int[] idsy4 = {
        0x01010155,
        0x01010159,
        0x010101a5,
        0x7f040282,
        0x7f040364,
    };
    /**
     * Fourteen values, all in the 0x7f04 range, starting with 0x7f040050 and 0x7f04016c; entries
     * such as 0x7f040206, 0x7f040207 and 0x7f04021a recur in idsB4.
     */
    public static final int[] idsz4 = {
        0x7f040050,
        0x7f04016c,
        0x7f040200,
        0x7f040201,
        0x7f040206,
        0x7f040207,
        0x7f04020a,
        0x7f04020b,
        0x7f04020c,
        0x7f040218,
        0x7f040219,
        0x7f04021a,
        0x7f040220,
        0x7f0402b6,
    };
    /**
     * Two values; 0x7f0401cf at position 0 also appears in idsB4, at position 4.
     */
    public static final int[] idsA4 = {
        0x7f0401cf,
        0x7f0402b7,
    };
    /**
     * Twenty-five values at positions 0 to 24: three below 0x7f000000, then twenty-two 0x7f04
     * values ending with 0x7f040364, 0x7f040367, 0x7f040483 and 0x7f040484.
     */
    public static final int[] idsB4 = {
        0x010100d4,
        0x010100dd,
        0x0101011f,
        0x7f04016c,
        0x7f0401cf,
        0x7f040201,
        0x7f040203,
        0x7f040205,
        0x7f040206,
        0x7f040207,
        0x7f040208,
        0x7f04020d,
        0x7f04020e,
        0x7f04020f,
        0x7f040210,
        0x7f040211,
        0x7f040212,
        0x7f040213,
        0x7f040217,
        0x7f04021a,
        0x7f0402b6,
        0x7f040364,
        0x7f040367,
        0x7f040483,
        0x7f040484,
    };
    public static final int[] idsC4 = {
        0x7f0400c8,
        0x7f0404ae,
    };
    public static final int[] idsD4 = {
        0x7f040157,
        0x7f040158,
        0x7f040159,
        0x7f04026b,
        0x7f0402aa,
        0x7f0402b2,
        0x7f0402d8,
        0x7f0402e1,
        0x7f0402eb,
        0x7f0404fc,
        0x7f0404fd,
        0x7f0404fe,
    };
    public static final int[] idsE4 = {
        0x01010176,
        0x010102c9,
        0x7f0402ec,
    };
    public static final int[] idsF4 = {
        0x7f040477,
    };
    public static final int[] idsG4 = {
        0x010100dc,
        0x0101031f,
        0x7f04024f,
        0x7f0402d3,
        0x7f040523,
    };
    public static final int[] idsH4 = {
        0x7f0402a3,
    };
    public static final int[] idsJ4 = {
        0x7f0402bb,
        0x7f04051d,
    };
    public static final int[] idsK4 = {
        0x7f0402ef,
        0x7f0402f5,
    };
    /**
     * Twelve values; three below 0x7f000000 at positions 0 to 2, then the consecutive run
     * 0x7f04019c to 0x7f0401a0 at positions 3 to 7.
     */
    public static final int[] idsL4 = {
        0x010100c4,
        0x010100eb,
        0x010100f1,
        0x7f04019c,
        0x7f04019d,
        0x7f04019e,
        0x7f04019f,
        0x7f0401a0,
        0x7f04022a,
        0x7f04033b,
        0x7f040469,
        0x7f04046f,
    };
    public static final int[] idsM4 = {
        0x7f0401fd,
    };
    public static final int[] idsN4 = {
        0x7f040063,
    };
    /**
     * Seventeen values at positions 0 to 16: four below 0x7f000000, then thirteen 0x7f04 values
     * ending with 0x7f040524.
     */
    public static final int[] idsP4 = {
        0x010100da,
        0x0101011f,
        0x01010220,
        0x01010264,
        0x7f0400cd,
        0x7f040100,
        0x7f040144,
        0x7f0401cb,
        0x7f0401ec,
        0x7f040227,
        0x7f04032d,
        0x7f04032e,
        0x7f04035c,
        0x7f04035d,
        0x7f040485,
        0x7f04048e,
        0x7f040524,
    };
    /**
     * Ten values: 0x7f04011b to 0x7f04011f, then 0x7f040121 to 0x7f040125; 0x7f040120 is absent
     * here and appears in idsQ2, so position 5 holds 0x7f040121 rather than 0x7f040120.
     */
    public static final int[] idsQ4 = {
        0x7f04011b,
        0x7f04011c,
        0x7f04011d,
        0x7f04011e,
        0x7f04011f,
        0x7f040121,
        0x7f040122,
        0x7f040123,
        0x7f040124,
        0x7f040125,
    };
    /**
     * Eleven values; positions 0 to 6 are the full run 0x7f040110 to 0x7f040116, followed by
     * 0x7f040364, 0x7f040367, 0x7f040480 and 0x7f040481.
     */
    public static final int[] idsb5 = {
        0x7f040110,
        0x7f040111,
        0x7f040112,
        0x7f040113,
        0x7f040114,
        0x7f040115,
        0x7f040116,
        0x7f040364,
        0x7f040367,
        0x7f040480,
        0x7f040481,
    };
    /**
     * Twenty-two values: five below 0x7f000000 at positions 0 to 4, then seventeen 0x7f04 values.
     */
    public static final int[] idsc5 = {
        0x0101000e,
        0x01010024,
        0x01010146,
        0x010102de,
        0x010102df,
        0x7f0401cd,
        0x7f0401ce,
        0x7f04021e,
        0x7f04021f,
        0x7f0404d6,
        0x7f0404d7,
        0x7f0404d8,
        0x7f0404d9,
        0x7f0404da,
        0x7f0404de,
        0x7f0404df,
        0x7f0404e0,
        0x7f0404e4,
        0x7f040500,
        0x7f040501,
        0x7f040502,
        0x7f040504,
    };
    public static final int[] idsd5 = {
        0x7f040466,
        0x7f040467,
        0x7f040468,
    };
    public static final int[] idse5 = {
        0x0101011f,
        0x7f040023,
        0x7f040034,
        0x7f04004d,
        0x7f040050,
        0x7f040051,
        0x7f04016c,
        0x7f0402ab,
    };
    /**
     * Five values; 0x7f04031a at position 4 also appears in idsA and idsF7.
     */
    public static final int[] idsn5 = {
        0x010100b2,
        0x01010176,
        0x0101017b,
        0x01010262,
        0x7f04031a,
    };
    public static final int[] idso5 = {
        0x010100d0,
        0x7f040107,
    };
    public static final int[] idsp5 = {
        0x0101011c,
        0x01010194,
        0x01010195,
        0x01010196,
        0x0101030c,
        0x0101030d,
    };
    public static final int[] idsq5 = {
        0x01010199,
    };
    public static final int[] idsr5 = {
        0x7f040145,
    };
    /**
     * Fourteen values; three below 0x7f000000 at positions 0 to 2, then eleven 0x7f04 values.
     */
    public static final int[] idss5 = {
        0x01010124,
        0x01010125,
        0x01010142,
        0x7f040372,
        0x7f04046d,
        0x7f04048f,
        0x7f040490,
        0x7f040492,
        0x7f0404db,
        0x7f0404dc,
        0x7f0404dd,
        0x7f0404ff,
        0x7f040506,
        0x7f040507,
    };
    /**
     * Single value 0x7f04051b, which sits at position 1 in idsS3 and idsW3.
     */
    public static final int[] idst5 = {
        0x7f04051b,
    };
    public static final int[] idsu5 = {
        0x01010002,
        0x010100f2,
        0x0101014f,
    };
    /**
     * Twenty-six values from 0x7f040493 to 0x7f0404ad with 0x7f0404aa left out. Up to 0x7f0404a9 a
     * value's position equals its offset from 0x7f040493 (0x7f0404a9 is at 22); from 0x7f0404ab on
     * it is one less (0x7f0404ab is at 23, not 24).
     */
    public static final int[] idsy5 = {
        0x7f040493,
        0x7f040494,
        0x7f040495,
        0x7f040496,
        0x7f040497,
        0x7f040498,
        0x7f040499,
        0x7f04049a,
        0x7f04049b,
        0x7f04049c,
        0x7f04049d,
        0x7f04049e,
        0x7f04049f,
        0x7f0404a0,
        0x7f0404a1,
        0x7f0404a2,
        0x7f0404a3,
        0x7f0404a4,
        0x7f0404a5,
        0x7f0404a6,
        0x7f0404a7,
        0x7f0404a8,
        0x7f0404a9,
        0x7f0404ab,
        0x7f0404ac,
        0x7f0404ad,
    };
    /**
     * Sixteen values: twelve below 0x7f000000 at positions 0 to 11 and four 0x7f04 values at 12 to
     * 15.
     */
    public static final int[] idsZ5 = {
        0x01010095,
        0x01010096,
        0x01010097,
        0x01010098,
        0x0101009a,
        0x0101009b,
        0x01010161,
        0x01010162,
        0x01010163,
        0x01010164,
        0x010103ac,
        0x01010585,
        0x7f0401b7,
        0x7f0401c0,
        0x7f0404b3,
        0x7f0404cf,
    };
    public static final int[] idsn6 = {
        0x7f0404cd,
    };
    /**
     * Sixty-five values at positions 0 to 64: five below 0x7f000000, then sixty in the 0x7f04
     * range. Its last position, 64, is also the largest value among the int constants below, so
     * only idsUpperC, idsJ1, idsK1, idsM1, idsF2 and this array are long enough to accept every
     * one of those constants as a position.
     */
    public static final int[] idsp6 = {
        0x0101000e,
        0x0101009a,
        0x0101011f,
        0x0101013f,
        0x01010150,
        0x7f04006d,
        0x7f04006e,
        0x7f04006f,
        0x7f040070,
        0x7f040071,
        0x7f040072,
        0x7f040073,
        0x7f040074,
        0x7f040075,
        0x7f040076,
        0x7f040077,
        0x7f040126,
        0x7f040127,
        0x7f040128,
        0x7f040129,
        0x7f04012a,
        0x7f04012b,
        0x7f040171,
        0x7f040172,
        0x7f040173,
        0x7f040174,
        0x7f040175,
        0x7f040176,
        0x7f04017c,
        0x7f04017d,
        0x7f04017e,
        0x7f04017f,
        0x7f040180,
        0x7f040181,
        0x7f040182,
        0x7f040186,
        0x7f0401d1,
        0x7f0401d2,
        0x7f0401d3,
        0x7f0401d4,
        0x7f0401da,
        0x7f0401db,
        0x7f0401dc,
        0x7f0401dd,
        0x7f0402fa,
        0x7f0402fb,
        0x7f0402fc,
        0x7f0402fd,
        0x7f0402fe,
        0x7f040310,
        0x7f040311,
        0x7f040312,
        0x7f04031c,
        0x7f04031d,
        0x7f04031e,
        0x7f040364,
        0x7f040367,
        0x7f040472,
        0x7f040473,
        0x7f040474,
        0x7f040475,
        0x7f040476,
        0x7f04048b,
        0x7f04048c,
        0x7f04048d,
    };
    public static final int[] idsB7 = {
        0x01010034,
        0x7f040177,
        0x7f040178,
    };
    /**
     * Thirty values: two below 0x7f000000, then twenty-eight 0x7f04 values; the last eight are the
     * consecutive run 0x7f0404eb to 0x7f0404f2 at positions 22 to 29.
     */
    public static final int[] idsF7 = {
        0x010100af,
        0x01010140,
        0x7f04007f,
        0x7f0400d5,
        0x7f0400d6,
        0x7f04010a,
        0x7f04010b,
        0x7f04010c,
        0x7f04010d,
        0x7f04010e,
        0x7f04010f,
        0x7f04027f,
        0x7f040280,
        0x7f0402ac,
        0x7f0402b6,
        0x7f0402db,
        0x7f0402dc,
        0x7f04031a,
        0x7f040486,
        0x7f040488,
        0x7f040489,
        0x7f0404e7,
        0x7f0404eb,
        0x7f0404ec,
        0x7f0404ed,
        0x7f0404ee,
        0x7f0404ef,
        0x7f0404f0,
        0x7f0404f1,
        0x7f0404f2,
    };
    /**
     * Eight values: seven below 0x7f000000 at positions 0 to 6, and 0x7f040050 last at position 7.
     */
    public static final int[] idsG7 = {
        0x01010034,
        0x01010098,
        0x010100d5,
        0x010100f6,
        0x0101013f,
        0x01010140,
        0x0101014f,
        0x7f040050,
    };
    public static final int[] idsH7 = {
        0x01010320,
        0x01010321,
        0x01010322,
        0x01010323,
        0x01010324,
        0x01010325,
        0x01010326,
        0x01010327,
        0x01010328,
        0x010103fa,
        0x01010440,
    };
    public static final int[] idsI7 = {
        0x010100d0,
        0x7f040043,
        0x7f040103,
        0x7f040104,
        0x7f040168,
        0x7f040229,
        0x7f0402d0,
        0x7f0402ff,
        0x7f040470,
        0x7f040508,
        0x7f04050a,
    };
    /**
     * Five values; 0x7f040107 at position 0 is also the last value of idso5, at position 1 there.
     */
    public static final int[] idsJ7 = {
        0x7f040107,
        0x7f040335,
        0x7f040336,
        0x7f040337,
        0x7f040338,
    };
    /**
     * Five values; 0x01010000 at position 0 is the smallest value in any of these arrays.
     */
    public static final int[] idsK7 = {
        0x01010000,
        0x010100da,
        0x7f0402f1,
        0x7f0402f4,
        0x7f0404d3,
    };
    public static final int[] idsL7 = {
        0x010100d4,
        0x7f040050,
        0x7f040051,
    };
    public static final int[] idsM7 = {
        0x010100c4,
    };
    /**
     * Three values, all below 0x7f000000; 0x010100d0 at position 0 also appears in idsI, idsJ1,
     * idsM1, idsp4, idsq4, idso5 and idsI7.
     */
    public static final int[] idsN7 = {
        0x010100d0,
        0x010100f2,
        0x010100f3,
    };
    /**
     * The constants from here on are compile-time constants: javac copies each value into any
     * class that reads it, so a changed value reaches those classes only after they are
     * recompiled. Values lie between 0 and 64 and are not unique; 0, for example, is the value of
     * indexC1, indexJ2, indexx0 and many others.
     */
    public static final int indexA0 = 3;
    public static final int indexA1 = 1;
    public static final int indexA3 = 2;
    public static final int indexA5 = 1;
    public static final int indexA6 = 10;
    /**
     * The largest value among these constants; used as a position it needs an array of at least 65
     * entries, which idsp6 has exactly.
     */
    public static final int indexA7 = 64;
    public static final int indexB0 = 4;
    public static final int indexB3 = 3;
    public static final int indexB5 = 2;
    public static final int indexB6 = 11;
    public static final int indexC0 = 5;
    public static final int indexC1 = 0;
    public static final int indexC3 = 4;
    public static final int indexC5 = 3;
    public static final int indexC6 = 12;
    public static final int indexC7 = 0;
    public static final int indexD0 = 6;
    public static final int indexD1 = 1;
    public static final int indexD3 = 5;
    public static final int indexD5 = 4;
    public static final int indexD6 = 13;
    public static final int indexD7 = 1;
    /**
     * Constants with no digit run from indexE = 0 up to indexP = 11, then restart at indexR = 1
     * and climb to indexY = 8, followed by indexl = 0 through indexs = 7 and indexv = 0 through
     * indexx = 2, so a neighbouring name gives no guide to a constant's value.
     */
    public static final int indexE = 0;
    public static final int indexE0 = 7;
    public static final int indexE1 = 2;
    public static final int indexE3 = 6;
    public static final int indexE5 = 5;
    public static final int indexE6 = 14;
    public static final int indexE7 = 2;
    public static final int indexF = 1;
    public static final int indexF0 = 8;
    public static final int indexF3 = 7;
    public static final int indexF5 = 6;
    public static final int indexF6 = 15;
    public static final int indexG = 2;
    public static final int indexG0 = 9;
    public static final int indexG3 = 8;
    public static final int indexG5 = 7;
    public static final int indexG6 = 16;
    public static final int indexH = 3;
    public static final int indexH0 = 10;
    public static final int indexH3 = 9;
    public static final int indexH5 = 8;
    public static final int indexH6 = 17;
    public static final int indexI = 4;
    public static final int indexI0 = 11;
    public static final int indexI4 = 0;
    public static final int indexI5 = 9;
    public static final int indexI6 = 18;
    public static final int indexJ = 5;
    public static final int indexJ0 = 12;
    public static final int indexJ2 = 0;
    public static final int indexJ3 = 0;
    public static final int indexJ5 = 10;
    public static final int indexJ6 = 19;
    public static final int indexK = 6;
    public static final int indexK0 = 13;
    public static final int indexK2 = 1;
    public static final int indexK3 = 1;
    public static final int indexK5 = 11;
    public static final int indexK6 = 20;
    public static final int indexL = 7;
    public static final int indexL0 = 14;
    public static final int indexL3 = 2;
    public static final int indexL5 = 12;
    public static final int indexL6 = 21;
    public static final int indexM = 8;
    public static final int indexM0 = 15;
    public static final int indexM3 = 3;
    public static final int indexM5 = 13;
    public static final int indexM6 = 22;
    public static final int indexN = 9;
    public static final int indexN0 = 16;
    public static final int indexN3 = 4;
    public static final int indexN5 = 14;
    public static final int indexN6 = 23;
    public static final int indexO = 10;
    public static final int indexO0 = 17;
    public static final int indexO3 = 5;
    public static final int indexO4 = 0;
    public static final int indexO5 = 15;
    public static final int indexO6 = 24;
    public static final int indexP = 11;
    public static final int indexP0 = 18;
    public static final int indexP2 = 0;
    public static final int indexP3 = 6;
    public static final int indexP5 = 16;
    public static final int indexP6 = 25;
    public static final int indexQ0 = 19;
    public static final int indexQ3 = 10;
    public static final int indexQ5 = 17;
    public static final int indexQ6 = 26;
    public static final int indexR = 1;
    public static final int indexR0 = 20;
    public static final int indexR2 = 0;
    public static final int indexR3 = 11;
    public static final int indexR4 = 0;
    public static final int indexR5 = 18;
    public static final int indexR6 = 27;
    public static final int indexS = 2;
    public static final int indexS0 = 21;
    public static final int indexS2 = 1;
    public static final int indexS4 = 1;
    public static final int indexS5 = 19;
    public static final int indexS6 = 28;
    public static final int indexT = 3;
    public static final int indexT0 = 22;
    public static final int indexT1 = 0;
    public static final int indexT2 = 2;
    public static final int indexT3 = 0;
    public static final int indexT4 = 2;
    public static final int indexT5 = 20;
    public static final int indexT6 = 29;
    public static final int indexU = 4;
    public static final int indexU0 = 23;
    public static final int indexU1 = 1;
    public static final int indexU2 = 3;
    public static final int indexU3 = 1;
    public static final int indexU4 = 3;
    public static final int indexU5 = 21;
    public static final int indexU6 = 30;
    public static final int indexV = 5;
    public static final int indexV0 = 24;
    public static final int indexV2 = 4;
    public static final int indexV4 = 4;
    public static final int indexV5 = 22;
    public static final int indexV6 = 31;
    public static final int indexW = 6;
    public static final int indexW0 = 25;
    public static final int indexW1 = 0;
    public static final int indexW2 = 5;
    public static final int indexW4 = 5;
    public static final int indexW5 = 23;
    public static final int indexW6 = 32;
    public static final int indexX = 7;
    public static final int indexX0 = 26;
    public static final int indexX1 = 1;
    public static final int indexX2 = 6;
    public static final int indexX3 = 0;
    public static final int indexX4 = 6;
    public static final int indexX5 = 24;
    public static final int indexX6 = 33;
    public static final int indexY = 8;
    public static final int indexY0 = 27;
    public static final int indexY1 = 2;
    public static final int indexY2 = 7;
    public static final int indexY3 = 1;
    public static final int indexY4 = 7;
    public static final int indexY5 = 25;
    public static final int indexY6 = 34;
    public static final int indexZ0 = 28;
    public static final int indexZ1 = 3;
    public static final int indexZ2 = 8;
    public static final int indexZ4 = 8;
    public static final int indexZ6 = 35;
    /**
     * Values continue from indexZ0 = 28 to indexa1 = 29 and rise by one to indexi1 = 37, then step
     * to indexj1 = 39; no constant in that sequence holds 38.
     */
    public static final int indexa1 = 29;
    public static final int indexa2 = 4;
    public static final int indexa3 = 9;
    public static final int indexa4 = 0;
    public static final int indexa5 = 9;
    public static final int indexa6 = 0;
    /**
     * From here the lower-case names ending in 7 rise by one to indexs7 = 54, resume at indext7 =
     * 57 up to indexz7 = 63, and indexA7 = 64 near the top of the block completes them; none of
     * them holds 55 or 56.
     */
    public static final int indexa7 = 36;
    public static final int indexb1 = 30;
    public static final int indexb2 = 5;
    public static final int indexb3 = 10;
    public static final int indexb4 = 1;
    public static final int indexb6 = 1;
    public static final int indexb7 = 37;
    public static final int indexc0 = 0;
    public static final int indexc1 = 31;
    public static final int indexc2 = 6;
    public static final int indexc3 = 11;
    public static final int indexc6 = 2;
    public static final int indexc7 = 38;
    public static final int indexd0 = 1;
    public static final int indexd1 = 32;
    public static final int indexd2 = 7;
    public static final int indexd3 = 12;
    public static final int indexd4 = 0;
    public static final int indexd6 = 3;
    public static final int indexd7 = 39;
    public static final int indexe0 = 2;
    public static final int indexe1 = 33;
    public static final int indexe2 = 8;
    public static final int indexe3 = 13;
    public static final int indexe4 = 1;
    public static final int indexe6 = 4;
    public static final int indexe7 = 40;
    public static final int indexf0 = 3;
    public static final int indexf1 = 34;
    public static final int indexf2 = 9;
    public static final int indexf3 = 14;
    public static final int indexf4 = 2;
    public static final int indexf5 = 0;
    public static final int indexf6 = 5;
    public static final int indexf7 = 41;
    public static final int indexg0 = 4;
    public static final int indexg1 = 35;
    public static final int indexg2 = 10;
    public static final int indexg3 = 15;
    public static final int indexg5 = 1;
    public static final int indexg6 = 6;
    public static final int indexg7 = 42;
    public static final int indexh0 = 5;
    public static final int indexh1 = 36;
    public static final int indexh2 = 11;
    public static final int indexh3 = 16;
    public static final int indexh4 = 0;
    public static final int indexh5 = 2;
    public static final int indexh6 = 7;
    public static final int indexh7 = 43;
    public static final int indexi0 = 6;
    public static final int indexi1 = 37;
    public static final int indexi2 = 12;
    /**
     * indexh3 is 16 and indexi3 is 19, so within that sequence 17 and 18 are not used.
     */
    public static final int indexi3 = 19;
    public static final int indexi4 = 1;
    public static final int indexi5 = 3;
    public static final int indexi6 = 8;
    public static final int indexi7 = 44;
    public static final int indexj0 = 7;
    public static final int indexj1 = 39;
    public static final int indexj2 = 15;
    public static final int indexj3 = 20;
    public static final int indexj4 = 2;
    public static final int indexj5 = 4;
    public static final int indexj6 = 9;
    public static final int indexj7 = 45;
    public static final int indexk0 = 8;
    public static final int indexk1 = 40;
    public static final int indexk2 = 16;
    public static final int indexk5 = 5;
    public static final int indexk6 = 10;
    public static final int indexk7 = 46;
    public static final int indexl = 0;
    public static final int indexl0 = 9;
    public static final int indexl1 = 41;
    public static final int indexl3 = 0;
    public static final int indexl5 = 6;
    public static final int indexl6 = 12;
    public static final int indexl7 = 47;
    public static final int indexm = 1;
    public static final int indexm0 = 10;
    public static final int indexm2 = 0;
    public static final int indexm3 = 1;
    public static final int indexm4 = 0;
    public static final int indexm5 = 7;
    public static final int indexm6 = 14;
    public static final int indexm7 = 48;
    public static final int indexn = 2;
    public static final int indexn0 = 11;
    public static final int indexn1 = 0;
    public static final int indexn3 = 2;
    public static final int indexn4 = 1;
    public static final int indexn7 = 49;
    public static final int indexo = 3;
    public static final int indexo0 = 12;
    public static final int indexo1 = 1;
    public static final int indexo2 = 0;
    public static final int indexo4 = 2;
    public static final int indexo6 = 0;
    public static final int indexo7 = 50;
    public static final int indexp = 4;
    public static final int indexp0 = 13;
    public static final int indexp1 = 2;
    public static final int indexp2 = 1;
    public static final int indexp3 = 1;
    public static final int indexp7 = 51;
    public static final int indexq = 5;
    public static final int indexq0 = 14;
    public static final int indexq1 = 3;
    public static final int indexq3 = 2;
    public static final int indexq6 = 0;
    public static final int indexq7 = 52;
    public static final int indexr = 6;
    public static final int indexr0 = 15;
    public static final int indexr1 = 4;
    public static final int indexr3 = 3;
    public static final int indexr6 = 1;
    public static final int indexr7 = 53;
    public static final int indexs = 7;
    public static final int indexs0 = 16;
    public static final int indexs1 = 5;
    public static final int indexs3 = 4;
    public static final int indexs6 = 2;
    public static final int indexs7 = 54;
    public static final int indext1 = 6;
    public static final int indext2 = 0;
    public static final int indext3 = 6;
    public static final int indext6 = 3;
    public static final int indext7 = 57;
    public static final int indexu2 = 1;
    public static final int indexu3 = 7;
    public static final int indexu6 = 4;
    public static final int indexu7 = 58;
    public static final int indexv = 0;
    public static final int indexv0 = 3;
    public static final int indexv1 = 0;
    public static final int indexv2 = 2;
    public static final int indexv3 = 8;
    public static final int indexv5 = 0;
    public static final int indexv6 = 5;
    public static final int indexv7 = 59;
    public static final int indexw = 1;
    public static final int indexw1 = 1;
    public static final int indexw3 = 9;
    public static final int indexw5 = 1;
    public static final int indexw6 = 6;
    public static final int indexw7 = 60;
    public static final int indexx = 2;
    /**
     * Names ending in 0 take separate sets of values: indexA0 to indexZ0 climb from 3 to 28,
     * indexc0 to indexs0 climb from 0 to 16, and indexv0, indexx0, indexy0 and indexz0 hold 3, 0,
     * 1 and 2.
     */
    public static final int indexx0 = 0;
    public static final int indexx1 = 2;
    public static final int indexx5 = 2;
    public static final int indexx6 = 7;
    public static final int indexx7 = 61;
    public static final int indexy0 = 1;
    public static final int indexy3 = 0;
    public static final int indexy6 = 8;
    public static final int indexy7 = 62;
    public static final int indexz0 = 2;
    public static final int indexz1 = 0;
    public static final int indexz3 = 1;
    public static final int indexz5 = 0;
    public static final int indexz6 = 9;
    public static final int indexz7 = 63;
}
