/*
 * Decodes a beacon advertisement into a marker record: getSmartMarker checks the scan record for
 * the beacon prefix and an accepted UUID, then reads major, minor and RSSI from fixed byte
 * offsets. The constructors hand these values to initData, which unpacks date, serial, battery and
 * event fields from the two 16-bit values. The getters, the date formatting and the battery check
 * read only those decoded fields, so initData must run before any of them means anything. The
 * no-argument constructor skips initData and leaves every field at zero.
 */
package com.mellatec.tittlex.dto;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class SmartMarker implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reference date for isLowBattary; BATTERY_CHECK_YEAR is also the base added to the 2-bit year
     * field, so decoded years run from 2017 to 2020.
     */
    public final static int BATTERY_CHECK_YEAR = 2017;
    public final static int BATTERY_CHECK_MONTH = 2;
    public final static int BATTERY_CHECK_DAY = 18;

    /**
     * The getSmartMarker overload that takes a device name accepts either UUID; the overload
     * without a device name accepts only SMARTMARKER_UUID.
     */
    public final static UUID SMARTMARKER_UUID = UUID.fromString("74697474-6C65-2D74-6563-682D64657630");
    public final static UUID SMARTMARKER_UUID2 = UUID.fromString("74697474-6C65-2D74-6563-682D64657631");

    /**
     * Raw values as read from the scan record; initData masks every field it extracts, so only the
     * low 16 bits of major and minor affect the result.
     */
    int major;
    int minor;
    int rssi;

    // Decoded from major/minor: 2 bits year, 4 bits month, 5 bits day, 13 bits serial, 4 bits battery, 4 bits event
    int deviceId;
    int year;
    int month;
    int day;
    int serial;
    int battery;
    int event;

    public SmartMarker() {
    }

    public SmartMarker(String deviceName, int major, int minor, int rssi) {
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;

        long currentMillis = System.currentTimeMillis();
        // Derived fields are computed once here; changing major or minor afterwards does not
        // recompute them.
        initData();
    }

    public SmartMarker(int major, int minor, int rssi) {
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;

        long currentMillis = System.currentTimeMillis();
        initData();
    }

    /**
     * Reads a 16-byte UUID from advertisedData[startOffset..endOffset] inclusive, most significant
     * long first, because ByteBuffer is big-endian by default; if fewer than 16 bytes are
     * available, getLong throws BufferUnderflowException.
     */
    public static UUID getScanUUID(int startOffset, int endOffset, byte[] advertisedData){
        int length = endOffset - startOffset + 1;
        ByteBuffer byteBuffer = ByteBuffer.wrap(advertisedData, startOffset, length);
        long high = byteBuffer.getLong();
        long low = byteBuffer.getLong();
        return new UUID(high, low);
    }


    public static SmartMarker getSmartMarker(String deviceName, byte[] scanRecord, int rssi){

        // Requires at least 31 bytes, one more than the 30 that the overload without a device name
        // accepts, although only indices up to 29 are read.
        if(scanRecord.length > 30) {
            // Check that the record carries the iBeacon prefix 4C000215
            if ((scanRecord[5] == (byte) 0x4c) &&
                    (scanRecord[6] == (byte) 0x00) &&
                    (scanRecord[7] == (byte) 0x02) &&
                    (scanRecord[8] == (byte) 0x15)) {

                // Bytes 9 to 24 hold the UUID, 25-26 major and 27-28 minor, each with the high
                // byte first.
                UUID uuid = SmartMarker.getScanUUID(9, 24, scanRecord);
                int major = (scanRecord[25] << 8) + (scanRecord[26] & 0xff);
                int minor = (scanRecord[27] << 8) + (scanRecord[28] & 0xff);
                String power = String.valueOf(scanRecord[29]);

                String uuidLog = "uuid::" + uuid;
                String majorLog = "major::" + major;
                String minorLog =  "minor::" + minor;
                String powerLog = "strength::" + power;
                String rssiLog = "rssi::" + rssi;


                if (SMARTMARKER_UUID.equals(uuid) || SMARTMARKER_UUID2.equals(uuid)) {

                    return new SmartMarker(deviceName, major, minor, rssi);
                }
            }
        }
        return null;
    }

    public static SmartMarker getSmartMarker(byte[] scanRecord, int rssi){

        if(scanRecord.length >= 30 ){
            // Check that the record carries the iBeacon prefix 4C000215
            if ((scanRecord[5] == (byte) 0x4c) &&
                    (scanRecord[6] == (byte) 0x00) &&
                    (scanRecord[7] == (byte) 0x02) &&
                    (scanRecord[8] == (byte) 0x15)) {

                UUID uuid = SmartMarker.getScanUUID(9, 24, scanRecord);
                int major = (scanRecord[25] << 8) + (scanRecord[26] & 0xff);
                int minor = (scanRecord[27] << 8) + (scanRecord[28] & 0xff);
                String power = String.valueOf(scanRecord[29]);

                if (SMARTMARKER_UUID.equals(uuid)) {

                    return new SmartMarker(major, minor, rssi);
                }
            }
        }
        return null;
    }

    private void initData(){

        int yearBits = 2;
        // deviceId is all of major followed by the high byte of minor, a 24-bit value; for example
        // major 0x4A65 and minor 0x1234 give deviceId 0x4A6512, year 2018, month 2, day 19, serial
        // 0x512 (1298), battery 3 and event 4.
        deviceId = ((major & 0xffff) << 8) + ((minor & 0xff00) >> 8);

        year = ((major & 0xc000) >> (16 - yearBits)) + BATTERY_CHECK_YEAR;
        int dayBits = 5;

        month = (major  & 0x3c00) >> 10;
        day = (major & 0x3e0) >> dayBits;

        // Serial reuses the low 5 bits of major and the high byte of minor, so it equals the low
        // 13 bits of deviceId.
        serial = ((major & 0x1f) <<8 )+ ((minor & 0xff00) >> 8);
        int clickeyBits = 4;

        battery = (minor & 0xf0) >> clickeyBits;
        event = minor&0xf;
    }




    public int getBattery() {
        return battery;
    }

    public Date getDate(){

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month-1; the calendar is lenient by default, so a
        // decoded month or day of 0 rolls back into the previous month, and the time of day stays
        // at the current time.
        calendar.set(year, month-1, day);

        return calendar.getTime();
    }

    public String getDateStr(String format){

        // A new formatter is built on every call with the default locale; an invalid pattern makes
        // the constructor throw.
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(getDate());
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getRssi() {
        return rssi;
    }

    public int getSerial() {
        return serial;
    }

    public boolean isClick(){
        // Event code 0 means a click and 1 a long click; the other values of the 4-bit field match
        // neither.
        return  event == 0;
    }

    public boolean isEqualDevice(SmartMarker smartMarker){
        if(smartMarker == null){
            return false;
        }

        // Two markers count as the same device when their 24-bit deviceIds match; RSSI, battery
        // and event are ignored.
        return deviceId == smartMarker.getDeviceId();
    }

    public boolean isLongClick(){
        return  event == 1;
    }

    public boolean isLowBattary(){

        // Battery levels 0 to 4 count as low only when the marker's date is on or after the
        // BATTERY_CHECK date; with year and month equal to the check values, day 17 gives false
        // and day 18 gives true. Levels 5 to 7 are always low, and 8 to 15 are never low.
        if(battery <= 4){

            if(year < BATTERY_CHECK_YEAR)
                return false;
            if(year == BATTERY_CHECK_YEAR && month < BATTERY_CHECK_MONTH)
                return false;

            return year != BATTERY_CHECK_YEAR || month != BATTERY_CHECK_MONTH || day >= BATTERY_CHECK_DAY;

        } else if(battery <= 7){

            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Prints major and minor in hex with at least two digits, the decoded date as yyyy/MM/dd,
        // and LOW or HIGH from isLowBattary.
        return String.format("major: 0x%02x, minor: 0x%02x, rssi: %d, deviceId:%d, date:%s, serial:%d, battery:%d, event:%d, batteryLevel:%s", major, minor, rssi,deviceId, getDateStr("yyyy/MM/dd"), serial, battery,event, isLowBattary()?"LOW":"HIGH");
    }
}
