/*
 * Holds five named float values and eleven reserved float slots, each with a getter and a setter
 * and no logic. The accessors use upper-case names such as getTBT and setBSTA, while the fields
 * are lower case. The fields are package-private, so classes in this package can also reach them
 * directly.
 */
package com.mellatec.tittlex.dto;

public class SimulatorDataDTO {
		float tbt;
		float tdt;
		float bsa;
		float bsta;
		float ata;
		/**
		 * The reserved slots carry no meaning in this class and stay at 0.0f until set.
		 */
		float reserved1;
		float reserved2;
		float reserved3;
		float reserved4;
		float reserved5;
		float reserved6;
		float reserved7;
		float reserved8;
		float reserved9;
		float reserved10;
		float reserved11;

		/**
		 * Returns the lower-case field ata; each named accessor pairs with its field in the same
		 * way.
		 */
		public float getATA() {
			return ata;
		}
		public float getBSA() {
			return bsa;
		}
		public float getBSTA() {
			return bsta;
		}
		public float getReserved1() {
			return reserved1;
		}
		public float getReserved10() {
			return reserved10;
		}
		public float getReserved11() {
			return reserved11;
		}
		public float getReserved2() {
			return reserved2;
		}
		public float getReserved3() {
			return reserved3;
		}
		public float getReserved4() {
			return reserved4;
		}
		public float getReserved5() {
			return reserved5;
		}
		public float getReserved6() {
			return reserved6;
		}
		public float getReserved7() {
			return reserved7;
		}
		public float getReserved8() {
			return reserved8;
		}
		public float getReserved9() {
			return reserved9;
		}
		public float getTBT() {
			return tbt;
		}
		public float getTDT() {
			return tdt;
		}
		public void setATA(float ata) {
			this.ata = ata;
		}
		public void setBSA(float bsa) {
			this.bsa = bsa;
		}
		public void setBSTA(float bsta) {
			this.bsta = bsta;
		}
		/**
		 * Each setter stores the value as given, with no range or NaN check.
		 */
		public void setReserved1(float reserved1) {
			this.reserved1 = reserved1;
		}
		public void setReserved10(float reserved10) {
			this.reserved10 = reserved10;
		}
		public void setReserved11(float reserved11) {
			this.reserved11 = reserved11;
		}
		public void setReserved2(float reserved2) {
			this.reserved2 = reserved2;
		}
		public void setReserved3(float reserved3) {
			this.reserved3 = reserved3;
		}
		public void setReserved4(float reserved4) {
			this.reserved4 = reserved4;
		}
		public void setReserved5(float reserved5) {
			this.reserved5 = reserved5;
		}
		public void setReserved6(float reserved6) {
			this.reserved6 = reserved6;
		}
		public void setReserved7(float reserved7) {
			this.reserved7 = reserved7;
		}
		public void setReserved8(float reserved8) {
			this.reserved8 = reserved8;
		}
		public void setReserved9(float reserved9) {
			this.reserved9 = reserved9;
		}
		public void setTBT(float tbt) {
			this.tbt = tbt;
		}
		public void setTDT(float tdt) {
			this.tdt = tdt;
		}
		
	
}
