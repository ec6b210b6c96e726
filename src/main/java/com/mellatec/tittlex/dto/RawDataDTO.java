/*
 * Carries one raw sample: three acceleration axes, three gyroscope axes and a step value, each
 * held as a 16-bit signed short, with accessors and a readable toString.
 */
package com.mellatec.tittlex.dto;

public class RawDataDTO {
	/**
	 * Each short covers -32768 to 32767, so a caller narrowing a wider value must cast, and the
	 * cast wraps silently on overflow.
	 */
	short accX;
	short accY;
	short accZ;
	short gyroX;
	short gyroY;
	short gyroZ;
	short step;
	
	public short getAccX() {
		return accX;
	}
	public short getAccY() {
		return accY;
	}
	public short getAccZ() {
		return accZ;
	}
	public short getGyroX() {
		return gyroX;
	}
	public short getGyroY() {
		return gyroY;
	}
	public short getGyroZ() {
		return gyroZ;
	}
	public short getStep() {
		return step;
	}
	public void setAccX(short accX) {
		this.accX = accX;
	}
	public void setAccY(short accY) {
		this.accY = accY;
	}
	public void setAccZ(short accZ) {
		this.accZ = accZ;
	}
	public void setGyroX(short gyroX) {
		this.gyroX = gyroX;
	}
	public void setGyroY(short gyroY) {
		this.gyroY = gyroY;
	}
	public void setGyroZ(short gyroZ) {
		this.gyroZ = gyroZ;
	}
	public void setStep(short step) {
		this.step = step;
	}
	
	@Override
	public String toString() {
		// Lists every field in declaration order, giving text such as RawDataDTO{accX=1, accY=-2,
		// ...}.
		return "RawDataDTO{" +
				"accX=" + accX +
				", accY=" + accY +
				", accZ=" + accZ +
				", gyroX=" + gyroX +
				", gyroY=" + gyroY +
				", gyroZ=" + gyroZ +
				", step=" + step +
				'}';
	}
}
