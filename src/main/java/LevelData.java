public final class LevelData
{
	//Store the paired image paths for the 9 stages
	static String[][] imagePaths = { { "/001", "/001-2" }, //Stage 1
		{ "/002", "/002-2" }, //Stage 2
		{ "/003", "/003-2" }, //Stage 3
		{ "/004", "/004-2" }, //Stage 4
		{ "/005", "/005-2" }, //Stage 5
		{ "/006", "/006-2" }, //Stage 6
		{ "/007", "/007-2" }, //Stage 7
		{ "/008", "/008-2" }, //Stage 8
		{ "/009", "/009-2" } //Stage 9
	};

	/**
	 * Each row is {x, y, x, y} in 240-wide coordinates, and both pairs are equal here. GameBoard
	 * scales all four values and reads exactly five rows per stage.
	 */
	private static int[][] hotspotsStage1 = { { 79, 30, 79, 30 }, //Hotspot 1
		{ 169, 30, 169, 30 }, //Hotspot 2
		{ 30, 68, 30, 68 }, //Hotspot 3
		{ 123, 113, 123, 113 }, //Hotspot 4
		{ 172, 113, 172, 113 } //Hotspot 5
	};

	private static int[][] hotspotsStage2 = { { 14, 28, 14, 28 }, //Hotspot 1
		{ 9, 106, 9, 106 }, //Hotspot 2
		{ 71, 72, 71, 72 }, //Hotspot 3
		{ 58, 116, 58, 116 }, //Hotspot 4
		{ 149, 122, 149, 122 } //Hotspot 5
	};

	private static int[][] hotspotsStage3 = { { 32, 27, 32, 27 }, //Hotspot 1
		{ 46, 98, 46, 98 }, //Hotspot 2
		{ 92, 27, 92, 27 }, //Hotspot 3
		{ 166, 8, 166, 8 }, //Hotspot 4
		{ 166, 108, 166, 108 } //Hotspot 5
	};

	private static int[][] hotspotsStage4 = { { 39, 14, 39, 14 }, //Hotspot 1
		{ 64, 51, 64, 51 }, //Hotspot 2
		{ 45, 112, 45, 112 }, //Hotspot 3
		{ 139, 68, 139, 68 }, //Hotspot 4
		{ 183, 82, 183, 82 } //Hotspot 5
	};

	private static int[][] hotspotsStage5 = { { 88, 22, 88, 22 }, //Hotspot 1
		{ 129, 78, 129, 78 }, //Hotspot 2
		{ 153, 59, 153, 59 }, //Hotspot 3
		{ 187, 78, 187, 78 }, //Hotspot 4
		{ 155, 122, 155, 122 } //Hotspot 5
	};

	private static int[][] hotspotsStage6 = { { 102, 12, 102, 12 }, //Hotspot 1
		{ 102, 58, 102, 58 }, //Hotspot 2
		{ 102, 100, 102, 100 }, //Hotspot 3
		{ 102, 135, 102, 135 }, //Hotspot 4
		{ 75, 81, 75, 81 } //Hotspot 5
	};

	private static int[][] hotspotsStage7 = { { 43, 48, 43, 48 }, //Hotspot 1
		{ 99, 36, 99, 36 }, //Hotspot 2
		{ 148, 36, 148, 36 }, //Hotspot 3
		{ 99, 83, 99, 83 }, //Hotspot 4
		{ 185, 83, 185, 83 } //Hotspot 5
	};

	private static int[][] hotspotsStage8 = { { 39, 71, 39, 71 }, //Hotspot 1
		{ 38, 118, 38, 118 }, //Hotspot 2
		{ 116, 96, 116, 96 }, //Hotspot 3
		{ 165, 118, 165, 118 }, //Hotspot 4
		{ 187, 74, 187, 74 } //Hotspot 5
	};

	private static int[][] hotspotsStage9 = { { 20, 106, 20, 106 }, //Hotspot 1
		{ 56, 55, 56, 55 }, //Hotspot 2
		{ 88, 39, 88, 39 }, //Hotspot 3
		{ 149, 39, 149, 39 }, //Hotspot 4
		{ 179, 116, 179, 116 } //Hotspot 5
	};

	//Store the hotspot sets for the 9 stages
	static int[][][] hotspotSets = { hotspotsStage1, //Hotspots for stage 1
		hotspotsStage2, //Hotspots for stage 2
		hotspotsStage3, //Hotspots for stage 3
		hotspotsStage4, //Hotspots for stage 4
		hotspotsStage5, //Hotspots for stage 5
		hotspotsStage6, //Hotspots for stage 6
		hotspotsStage7, //Hotspots for stage 7
		hotspotsStage8, //Hotspots for stage 8
		hotspotsStage9 //Hotspots for stage 9
	};

}
