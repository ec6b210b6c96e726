package com.mellatec.tittlex.dfu;

/**
 * Callbacks for the three steps around a DFU hand-off.
 */
public interface IFirmware 
{
	/** DFU 전용 모드 설정을 위해 일부 데이터를 블루투스 통신시 내부로 전송 */
	public void onSetBleFirmware();
	/** DFU 모드 알림을 받고 장치와 연결을 끊음 */
	public void onStopConnection();
	/** APP 종료 확인 */
	public void onAppClose();
}
