/*
 * Maps each styled attribute of a sliding tab strip to its position in the PagerSlidingTabStrip
 * array, as Android's generated styleable classes do. A TypedArray obtained with that array is
 * read at these indices to get each attribute's value. The index constants and the array order
 * must therefore stay in step.
 */
package com.astuetz.a;

public final class b_2 {
	    public static final int PagerSlidingTabStrip_pstsDividerColor = 0;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 4;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 5;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 6;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 8;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 9;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 10;
        /**
         * Eleven attribute IDs, read by position: index 0 is the divider color and index 10 the
         * underline height. Inserting or reordering an entry shifts every later index.
         */
        public static final int[] PagerSlidingTabStrip = {
            0x7f03010c, 0x7f03010d, 0x7f03010e, 0x7f03010f,
            0x7f030110, 0x7f030111, 0x7f030112, 0x7f030113,
            0x7f030114, 0x7f030115, 0x7f030116
        };
	}
