package com.norranix.app.BJMemoWidget;

public final class R {
	public static final class attr {
		public attr() {

		}
	}

	public static final class drawable {
		public static final int app_icon = 0x7f020000;
		public static final int bg1 = 0x7f020001;
		public static final int bg10 = 0x7f020002;
		public static final int bg2 = 0x7f020003;
		public static final int bg3 = 0x7f020004;
		public static final int bg4 = 0x7f020005;
		public static final int bg5 = 0x7f020006;
		public static final int bg6 = 0x7f020007;
		public static final int bg7 = 0x7f020008;
		public static final int bg8 = 0x7f020009;
		public static final int bg9 = 0x7f02000a;
		public static final int ic1 = 0x7f02000b;
		public static final int ic10 = 0x7f02000c;
		public static final int ic11 = 0x7f02000d;
		public static final int ic12 = 0x7f02000e;
		public static final int ic2 = 0x7f02000f;
		public static final int ic3 = 0x7f020010;
		public static final int ic4 = 0x7f020011;
		public static final int ic5 = 0x7f020012;
		public static final int ic6 = 0x7f020013;
		public static final int ic7 = 0x7f020014;
		public static final int ic8 = 0x7f020015;
		public static final int ic9 = 0x7f020016;
		public static final int ic_action_accept = 0x7f020017;
		public static final int pbg1 = 0x7f020018;
		public static final int pbg10 = 0x7f020019;
		public static final int pbg2 = 0x7f02001a;
		public static final int pbg3 = 0x7f02001b;
		public static final int pbg4 = 0x7f02001c;
		public static final int pbg5 = 0x7f02001d;
		public static final int pbg6 = 0x7f02001e;
		public static final int pbg7 = 0x7f02001f;
		public static final int pbg8 = 0x7f020020;
		public static final int pbg9 = 0x7f020021;

		public drawable() {

		}
	}

	public static final class id {
		public static final int action_accept = 0x7f080007;
		public static final int gallery1 = 0x7f080005;
		public static final int gallery2 = 0x7f080006;
		public static final int icon = 0x7f080001;
		public static final int memo = 0x7f080002;
		public static final int txt_memo = 0x7f080004;
		public static final int widget = 0x7f080000;
		public static final int widget121 = 0x7f080003;

		public id() {

		}
	}

	public static final class layout {
		public static final int main = 0x7f030000;
		public static final int settings = 0x7f030001;

		public layout() {

		}
	}

	public static final class menu {
		public static final int main_activity_actions = 0x7f070000;

		public menu() {

		}
	}

	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int save = 0x7f050002;
		public static final int widget_name = 0x7f050001;

		public string() {

		}
	}

	public static final class style {
		public static final int Memo = 0x7f060000;

		public style() {

		}
	}

	public static final class styleable {
		public static final int[] Gallery1 = { 0x0101004c };
		public static final int[] Gallery2 = { 0x0101004c };
		public static final int Gallery1_android_galleryItemBackground = 0; // 0x00000000
		public static final int Gallery2_android_galleryItemBackground = 0; // 0x00000000

		public styleable() {

		}
	}

	public static final class xml {
		public static final int bjmwidget = 0x7f040000;

		public xml() {

		}
	}

	public R() {

	}
}
