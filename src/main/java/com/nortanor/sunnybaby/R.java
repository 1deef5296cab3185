package com.nortanor.sunnybaby;

public final class R {
	public static final class anim {
		public static final int tr0 = 0x7f040000;

		public static final int tr_entry = 0x7f040001;

		public static final int tr_exit = 0x7f040002;
	}

	public static final class attr {
	}

	public static final class color {
		public static final int color_blue = 0x7f050005;

		public static final int color_orange = 0x7f050007;

		public static final int color_pink = 0x7f050006;

		public static final int color_red = 0x7f050008;

		public static final int color_safetransport_arrive_late = 0x7f050002;

		public static final int color_safetransport_leave_early = 0x7f050001;

		public static final int color_safetransport_nor = 0x7f050000;

		public static final int color_safetransport_truant = 0x7f050003;

		public static final int divider_color = 0x7f050004;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;

		public static final int activity_vertical_margin = 0x7f060001;

		public static final int mh0_5dimens0_5dp = 0x7f060002;

		public static final int mh1000_0dimens1000_0dp = 0x7f0607d1;

		public static final int mh1000_5dimens1000_5dp = 0x7f0607d2;

		public static final int mh1001_0dimens1001_0dp = 0x7f0607d3;

		public static final int mh1001_5dimens1001_5dp = 0x7f0607d4;

		public static final int mh1002_0dimens1002_0dp = 0x7f0607d5;

		public static final int mh1002_5dimens1002_5dp = 0x7f0607d6;

		public static final int mh1003_0dimens1003_0dp = 0x7f0607d7;

		public static final int mh1003_5dimens1003_5dp = 0x7f0607d8;

		public static final int mh1004_0dimens1004_0dp = 0x7f0607d9;

		public static final int mh1004_5dimens1004_5dp = 0x7f0607da;

		public static final int mh1005_0dimens1005_0dp = 0x7f0607db;

		public static final int mh1005_5dimens1005_5dp = 0x7f0607dc;

		public static final int mh1006_0dimens1006_0dp = 0x7f0607dd;

		public static final int mh1006_5dimens1006_5dp = 0x7f0607de;

		public static final int mh1007_0dimens1007_0dp = 0x7f0607df;

		public static final int mh1007_5dimens1007_5dp = 0x7f0607e0;

		public static final int mh1008_0dimens1008_0dp = 0x7f0607e1;

		public static final int mh1008_5dimens1008_5dp = 0x7f0607e2;

		public static final int mh1009_0dimens1009_0dp = 0x7f0607e3;

		public static final int mh1009_5dimens1009_5dp = 0x7f0607e4;

		public static final int mh100_0dimens100_0dp = 0x7f0600c9;

		public static final int mh100_5dimens100_5dp = 0x7f0600ca;

		public static final int mh1010_0dimens1010_0dp = 0x7f0607e5;

		public static final int mh1010_5dimens1010_5dp = 0x7f0607e6;

		public static final int mh1011_0dimens1011_0dp = 0x7f0607e7;

		public static final int mh1011_5dimens1011_5dp = 0x7f0607e8;

		public static final int mh1012_0dimens1012_0dp = 0x7f0607e9;

		public static final int mh1012_5dimens1012_5dp = 0x7f0607ea;

		public static final int mh1013_0dimens1013_0dp = 0x7f0607eb;

		public static final int mh1013_5dimens1013_5dp = 0x7f0607ec;

		public static final int mh1014_0dimens1014_0dp = 0x7f0607ed;

		public static final int mh1014_5dimens1014_5dp = 0x7f0607ee;

		public static final int mh1015_0dimens1015_0dp = 0x7f0607ef;

		public static final int mh1015_5dimens1015_5dp = 0x7f0607f0;

		public static final int mh1016_0dimens1016_0dp = 0x7f0607f1;

		public static final int mh1016_5dimens1016_5dp = 0x7f0607f2;

		public static final int mh1017_0dimens1017_0dp = 0x7f0607f3;

		public static final int mh1017_5dimens1017_5dp = 0x7f0607f4;

		public static final int mh1018_0dimens1018_0dp = 0x7f0607f5;

		public static final int mh1018_5dimens1018_5dp = 0x7f0607f6;

		public static final int mh1019_0dimens1019_0dp = 0x7f0607f7;

		public static final int mh1019_5dimens1019_5dp = 0x7f0607f8;

		public static final int mh101_0dimens101_0dp = 0x7f0600cb;

		public static final int mh101_5dimens101_5dp = 0x7f0600cc;

		public static final int mh1020_0dimens1020_0dp = 0x7f0607f9;

		public static final int mh1020_5dimens1020_5dp = 0x7f0607fa;

		public static final int mh1021_0dimens1021_0dp = 0x7f0607fb;

		public static final int mh1021_5dimens1021_5dp = 0x7f0607fc;

		public static final int mh1022_0dimens1022_0dp = 0x7f0607fd;

		public static final int mh1022_5dimens1022_5dp = 0x7f0607fe;

		public static final int mh1023_0dimens1023_0dp = 0x7f0607ff;

		public static final int mh1023_5dimens1023_5dp = 0x7f060800;

		public static final int mh1024_0dimens1024_0dp = 0x7f060801;

		public static final int mh1024_5dimens1024_5dp = 0x7f060802;

		public static final int mh1025_0dimens1025_0dp = 0x7f060803;

		public static final int mh1025_5dimens1025_5dp = 0x7f060804;

		public static final int mh1026_0dimens1026_0dp = 0x7f060805;

		public static final int mh1026_5dimens1026_5dp = 0x7f060806;

		public static final int mh1027_0dimens1027_0dp = 0x7f060807;

		public static final int mh1027_5dimens1027_5dp = 0x7f060808;

		public static final int mh1028_0dimens1028_0dp = 0x7f060809;

		public static final int mh1028_5dimens1028_5dp = 0x7f06080a;

		public static final int mh1029_0dimens1029_0dp = 0x7f06080b;

		public static final int mh1029_5dimens1029_5dp = 0x7f06080c;

		public static final int mh102_0dimens102_0dp = 0x7f0600cd;

		public static final int mh102_5dimens102_5dp = 0x7f0600ce;

		public static final int mh1030_0dimens1030_0dp = 0x7f06080d;

		public static final int mh1030_5dimens1030_5dp = 0x7f06080e;

		public static final int mh1031_0dimens1031_0dp = 0x7f06080f;

		public static final int mh1031_5dimens1031_5dp = 0x7f060810;

		public static final int mh1032_0dimens1032_0dp = 0x7f060811;

		public static final int mh1032_5dimens1032_5dp = 0x7f060812;

		public static final int mh1033_0dimens1033_0dp = 0x7f060813;

		public static final int mh1033_5dimens1033_5dp = 0x7f060814;

		public static final int mh1034_0dimens1034_0dp = 0x7f060815;

		public static final int mh1034_5dimens1034_5dp = 0x7f060816;

		public static final int mh1035_0dimens1035_0dp = 0x7f060817;

		public static final int mh1035_5dimens1035_5dp = 0x7f060818;

		public static final int mh1036_0dimens1036_0dp = 0x7f060819;

		public static final int mh1036_5dimens1036_5dp = 0x7f06081a;

		public static final int mh1037_0dimens1037_0dp = 0x7f06081b;

		public static final int mh1037_5dimens1037_5dp = 0x7f06081c;

		public static final int mh1038_0dimens1038_0dp = 0x7f06081d;

		public static final int mh1038_5dimens1038_5dp = 0x7f06081e;

		public static final int mh1039_0dimens1039_0dp = 0x7f06081f;

		public static final int mh1039_5dimens1039_5dp = 0x7f060820;

		public static final int mh103_0dimens103_0dp = 0x7f0600cf;

		public static final int mh103_5dimens103_5dp = 0x7f0600d0;

		public static final int mh1040_0dimens1040_0dp = 0x7f060821;

		public static final int mh1040_5dimens1040_5dp = 0x7f060822;

		public static final int mh1041_0dimens1041_0dp = 0x7f060823;

		public static final int mh1041_5dimens1041_5dp = 0x7f060824;

		public static final int mh1042_0dimens1042_0dp = 0x7f060825;

		public static final int mh1042_5dimens1042_5dp = 0x7f060826;

		public static final int mh1043_0dimens1043_0dp = 0x7f060827;

		public static final int mh1043_5dimens1043_5dp = 0x7f060828;

		public static final int mh1044_0dimens1044_0dp = 0x7f060829;

		public static final int mh1044_5dimens1044_5dp = 0x7f06082a;

		public static final int mh1045_0dimens1045_0dp = 0x7f06082b;

		public static final int mh1045_5dimens1045_5dp = 0x7f06082c;

		public static final int mh1046_0dimens1046_0dp = 0x7f06082d;

		public static final int mh1046_5dimens1046_5dp = 0x7f06082e;

		public static final int mh1047_0dimens1047_0dp = 0x7f06082f;

		public static final int mh1047_5dimens1047_5dp = 0x7f060830;

		public static final int mh1048_0dimens1048_0dp = 0x7f060831;

		public static final int mh1048_5dimens1048_5dp = 0x7f060832;

		public static final int mh1049_0dimens1049_0dp = 0x7f060833;

		public static final int mh1049_5dimens1049_5dp = 0x7f060834;

		public static final int mh104_0dimens104_0dp = 0x7f0600d1;

		public static final int mh104_5dimens104_5dp = 0x7f0600d2;

		public static final int mh1050_0dimens1050_0dp = 0x7f060835;

		public static final int mh1050_5dimens1050_5dp = 0x7f060836;

		public static final int mh1051_0dimens1051_0dp = 0x7f060837;

		public static final int mh1051_5dimens1051_5dp = 0x7f060838;

		public static final int mh1052_0dimens1052_0dp = 0x7f060839;

		public static final int mh1052_5dimens1052_5dp = 0x7f06083a;

		public static final int mh1053_0dimens1053_0dp = 0x7f06083b;

		public static final int mh1053_5dimens1053_5dp = 0x7f06083c;

		public static final int mh1054_0dimens1054_0dp = 0x7f06083d;

		public static final int mh1054_5dimens1054_5dp = 0x7f06083e;

		public static final int mh1055_0dimens1055_0dp = 0x7f06083f;

		public static final int mh1055_5dimens1055_5dp = 0x7f060840;

		public static final int mh1056_0dimens1056_0dp = 0x7f060841;

		public static final int mh1056_5dimens1056_5dp = 0x7f060842;

		public static final int mh1057_0dimens1057_0dp = 0x7f060843;

		public static final int mh1057_5dimens1057_5dp = 0x7f060844;

		public static final int mh1058_0dimens1058_0dp = 0x7f060845;

		public static final int mh1058_5dimens1058_5dp = 0x7f060846;

		public static final int mh1059_0dimens1059_0dp = 0x7f060847;

		public static final int mh1059_5dimens1059_5dp = 0x7f060848;

		public static final int mh105_0dimens105_0dp = 0x7f0600d3;

		public static final int mh105_5dimens105_5dp = 0x7f0600d4;

		public static final int mh1060_0dimens1060_0dp = 0x7f060849;

		public static final int mh1060_5dimens1060_5dp = 0x7f06084a;

		public static final int mh1061_0dimens1061_0dp = 0x7f06084b;

		public static final int mh1061_5dimens1061_5dp = 0x7f06084c;

		public static final int mh1062_0dimens1062_0dp = 0x7f06084d;

		public static final int mh1062_5dimens1062_5dp = 0x7f06084e;

		public static final int mh1063_0dimens1063_0dp = 0x7f06084f;

		public static final int mh1063_5dimens1063_5dp = 0x7f060850;

		public static final int mh1064_0dimens1064_0dp = 0x7f060851;

		public static final int mh1064_5dimens1064_5dp = 0x7f060852;

		public static final int mh1065_0dimens1065_0dp = 0x7f060853;

		public static final int mh1065_5dimens1065_5dp = 0x7f060854;

		public static final int mh1066_0dimens1066_0dp = 0x7f060855;

		public static final int mh1066_5dimens1066_5dp = 0x7f060856;

		public static final int mh1067_0dimens1067_0dp = 0x7f060857;

		public static final int mh1067_5dimens1067_5dp = 0x7f060858;

		public static final int mh1068_0dimens1068_0dp = 0x7f060859;

		public static final int mh1068_5dimens1068_5dp = 0x7f06085a;

		public static final int mh1069_0dimens1069_0dp = 0x7f06085b;

		public static final int mh1069_5dimens1069_5dp = 0x7f06085c;

		public static final int mh106_0dimens106_0dp = 0x7f0600d5;

		public static final int mh106_5dimens106_5dp = 0x7f0600d6;

		public static final int mh1070_0dimens1070_0dp = 0x7f06085d;

		public static final int mh1070_5dimens1070_5dp = 0x7f06085e;

		public static final int mh1071_0dimens1071_0dp = 0x7f06085f;

		public static final int mh1071_5dimens1071_5dp = 0x7f060860;

		public static final int mh1072_0dimens1072_0dp = 0x7f060861;

		public static final int mh1072_5dimens1072_5dp = 0x7f060862;

		public static final int mh1073_0dimens1073_0dp = 0x7f060863;

		public static final int mh1073_5dimens1073_5dp = 0x7f060864;

		public static final int mh1074_0dimens1074_0dp = 0x7f060865;

		public static final int mh1074_5dimens1074_5dp = 0x7f060866;

		public static final int mh1075_0dimens1075_0dp = 0x7f060867;

		public static final int mh1075_5dimens1075_5dp = 0x7f060868;

		public static final int mh1076_0dimens1076_0dp = 0x7f060869;

		public static final int mh1076_5dimens1076_5dp = 0x7f06086a;

		public static final int mh1077_0dimens1077_0dp = 0x7f06086b;

		public static final int mh1077_5dimens1077_5dp = 0x7f06086c;

		public static final int mh1078_0dimens1078_0dp = 0x7f06086d;

		public static final int mh1078_5dimens1078_5dp = 0x7f06086e;

		public static final int mh1079_0dimens1079_0dp = 0x7f06086f;

		public static final int mh1079_5dimens1079_5dp = 0x7f060870;

		public static final int mh107_0dimens107_0dp = 0x7f0600d7;

		public static final int mh107_5dimens107_5dp = 0x7f0600d8;

		public static final int mh1080_0dimens1080_0dp = 0x7f060871;

		public static final int mh1080_5dimens1080_5dp = 0x7f060872;

		public static final int mh1081_0dimens1081_0dp = 0x7f060873;

		public static final int mh1081_5dimens1081_5dp = 0x7f060874;

		public static final int mh1082_0dimens1082_0dp = 0x7f060875;

		public static final int mh1082_5dimens1082_5dp = 0x7f060876;

		public static final int mh1083_0dimens1083_0dp = 0x7f060877;

		public static final int mh1083_5dimens1083_5dp = 0x7f060878;

		public static final int mh1084_0dimens1084_0dp = 0x7f060879;

		public static final int mh1084_5dimens1084_5dp = 0x7f06087a;

		public static final int mh1085_0dimens1085_0dp = 0x7f06087b;

		public static final int mh1085_5dimens1085_5dp = 0x7f06087c;

		public static final int mh1086_0dimens1086_0dp = 0x7f06087d;

		public static final int mh1086_5dimens1086_5dp = 0x7f06087e;

		public static final int mh1087_0dimens1087_0dp = 0x7f06087f;

		public static final int mh1087_5dimens1087_5dp = 0x7f060880;

		public static final int mh1088_0dimens1088_0dp = 0x7f060881;

		public static final int mh1088_5dimens1088_5dp = 0x7f060882;

		public static final int mh1089_0dimens1089_0dp = 0x7f060883;

		public static final int mh1089_5dimens1089_5dp = 0x7f060884;

		public static final int mh108_0dimens108_0dp = 0x7f0600d9;

		public static final int mh108_5dimens108_5dp = 0x7f0600da;

		public static final int mh1090_0dimens1090_0dp = 0x7f060885;

		public static final int mh1090_5dimens1090_5dp = 0x7f060886;

		public static final int mh1091_0dimens1091_0dp = 0x7f060887;

		public static final int mh1091_5dimens1091_5dp = 0x7f060888;

		public static final int mh1092_0dimens1092_0dp = 0x7f060889;

		public static final int mh1092_5dimens1092_5dp = 0x7f06088a;

		public static final int mh1093_0dimens1093_0dp = 0x7f06088b;

		public static final int mh1093_5dimens1093_5dp = 0x7f06088c;

		public static final int mh1094_0dimens1094_0dp = 0x7f06088d;

		public static final int mh1094_5dimens1094_5dp = 0x7f06088e;

		public static final int mh1095_0dimens1095_0dp = 0x7f06088f;

		public static final int mh1095_5dimens1095_5dp = 0x7f060890;

		public static final int mh1096_0dimens1096_0dp = 0x7f060891;

		public static final int mh1096_5dimens1096_5dp = 0x7f060892;

		public static final int mh1097_0dimens1097_0dp = 0x7f060893;

		public static final int mh1097_5dimens1097_5dp = 0x7f060894;

		public static final int mh1098_0dimens1098_0dp = 0x7f060895;

		public static final int mh1098_5dimens1098_5dp = 0x7f060896;

		public static final int mh1099_0dimens1099_0dp = 0x7f060897;

		public static final int mh1099_5dimens1099_5dp = 0x7f060898;

		public static final int mh109_0dimens109_0dp = 0x7f0600db;

		public static final int mh109_5dimens109_5dp = 0x7f0600dc;

		public static final int mh10_0dimens10_0dp = 0x7f060015;

		public static final int mh10_5dimens10_5dp = 0x7f060016;

		public static final int mh1100_0dimens1100_0dp = 0x7f060899;

		public static final int mh1100_5dimens1100_5dp = 0x7f06089a;

		public static final int mh1101_0dimens1101_0dp = 0x7f06089b;

		public static final int mh1101_5dimens1101_5dp = 0x7f06089c;

		public static final int mh1102_0dimens1102_0dp = 0x7f06089d;

		public static final int mh1102_5dimens1102_5dp = 0x7f06089e;

		public static final int mh1103_0dimens1103_0dp = 0x7f06089f;

		public static final int mh1103_5dimens1103_5dp = 0x7f0608a0;

		public static final int mh1104_0dimens1104_0dp = 0x7f0608a1;

		public static final int mh1104_5dimens1104_5dp = 0x7f0608a2;

		public static final int mh1105_0dimens1105_0dp = 0x7f0608a3;

		public static final int mh1105_5dimens1105_5dp = 0x7f0608a4;

		public static final int mh1106_0dimens1106_0dp = 0x7f0608a5;

		public static final int mh1106_5dimens1106_5dp = 0x7f0608a6;

		public static final int mh1107_0dimens1107_0dp = 0x7f0608a7;

		public static final int mh1107_5dimens1107_5dp = 0x7f0608a8;

		public static final int mh1108_0dimens1108_0dp = 0x7f0608a9;

		public static final int mh1108_5dimens1108_5dp = 0x7f0608aa;

		public static final int mh1109_0dimens1109_0dp = 0x7f0608ab;

		public static final int mh1109_5dimens1109_5dp = 0x7f0608ac;

		public static final int mh110_0dimens110_0dp = 0x7f0600dd;

		public static final int mh110_5dimens110_5dp = 0x7f0600de;

		public static final int mh1110_0dimens1110_0dp = 0x7f0608ad;

		public static final int mh1110_5dimens1110_5dp = 0x7f0608ae;

		public static final int mh1111_0dimens1111_0dp = 0x7f0608af;

		public static final int mh1111_5dimens1111_5dp = 0x7f0608b0;

		public static final int mh1112_0dimens1112_0dp = 0x7f0608b1;

		public static final int mh1112_5dimens1112_5dp = 0x7f0608b2;

		public static final int mh1113_0dimens1113_0dp = 0x7f0608b3;

		public static final int mh1113_5dimens1113_5dp = 0x7f0608b4;

		public static final int mh1114_0dimens1114_0dp = 0x7f0608b5;

		public static final int mh1114_5dimens1114_5dp = 0x7f0608b6;

		public static final int mh1115_0dimens1115_0dp = 0x7f0608b7;

		public static final int mh1115_5dimens1115_5dp = 0x7f0608b8;

		public static final int mh1116_0dimens1116_0dp = 0x7f0608b9;

		public static final int mh1116_5dimens1116_5dp = 0x7f0608ba;

		public static final int mh1117_0dimens1117_0dp = 0x7f0608bb;

		public static final int mh1117_5dimens1117_5dp = 0x7f0608bc;

		public static final int mh1118_0dimens1118_0dp = 0x7f0608bd;

		public static final int mh1118_5dimens1118_5dp = 0x7f0608be;

		public static final int mh1119_0dimens1119_0dp = 0x7f0608bf;

		public static final int mh1119_5dimens1119_5dp = 0x7f0608c0;

		public static final int mh111_0dimens111_0dp = 0x7f0600df;

		public static final int mh111_5dimens111_5dp = 0x7f0600e0;

		public static final int mh1120_0dimens1120_0dp = 0x7f0608c1;

		public static final int mh1120_5dimens1120_5dp = 0x7f0608c2;

		public static final int mh1121_0dimens1121_0dp = 0x7f0608c3;

		public static final int mh1121_5dimens1121_5dp = 0x7f0608c4;

		public static final int mh1122_0dimens1122_0dp = 0x7f0608c5;

		public static final int mh1122_5dimens1122_5dp = 0x7f0608c6;

		public static final int mh1123_0dimens1123_0dp = 0x7f0608c7;

		public static final int mh1123_5dimens1123_5dp = 0x7f0608c8;

		public static final int mh1124_0dimens1124_0dp = 0x7f0608c9;

		public static final int mh1124_5dimens1124_5dp = 0x7f0608ca;

		public static final int mh1125_0dimens1125_0dp = 0x7f0608cb;

		public static final int mh1125_5dimens1125_5dp = 0x7f0608cc;

		public static final int mh1126_0dimens1126_0dp = 0x7f0608cd;

		public static final int mh1126_5dimens1126_5dp = 0x7f0608ce;

		public static final int mh1127_0dimens1127_0dp = 0x7f0608cf;

		public static final int mh1127_5dimens1127_5dp = 0x7f0608d0;

		public static final int mh1128_0dimens1128_0dp = 0x7f0608d1;

		public static final int mh1128_5dimens1128_5dp = 0x7f0608d2;

		public static final int mh1129_0dimens1129_0dp = 0x7f0608d3;

		public static final int mh1129_5dimens1129_5dp = 0x7f0608d4;

		public static final int mh112_0dimens112_0dp = 0x7f0600e1;

		public static final int mh112_5dimens112_5dp = 0x7f0600e2;

		public static final int mh1130_0dimens1130_0dp = 0x7f0608d5;

		public static final int mh1130_5dimens1130_5dp = 0x7f0608d6;

		public static final int mh1131_0dimens1131_0dp = 0x7f0608d7;

		public static final int mh1131_5dimens1131_5dp = 0x7f0608d8;

		public static final int mh1132_0dimens1132_0dp = 0x7f0608d9;

		public static final int mh1132_5dimens1132_5dp = 0x7f0608da;

		public static final int mh1133_0dimens1133_0dp = 0x7f0608db;

		public static final int mh1133_5dimens1133_5dp = 0x7f0608dc;

		public static final int mh1134_0dimens1134_0dp = 0x7f0608dd;

		public static final int mh1134_5dimens1134_5dp = 0x7f0608de;

		public static final int mh1135_0dimens1135_0dp = 0x7f0608df;

		public static final int mh1135_5dimens1135_5dp = 0x7f0608e0;

		public static final int mh1136_0dimens1136_0dp = 0x7f0608e1;

		public static final int mh1136_5dimens1136_5dp = 0x7f0608e2;
	}

}
