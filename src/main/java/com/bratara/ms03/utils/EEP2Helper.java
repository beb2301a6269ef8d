/*
 * Converts between hex strings, byte arrays, integers and text for device parameter payloads, and
 * parses a geofence payload into a VertexClientInfo. Hex text is read as two digits per byte, and
 * multi-byte numbers are read little-endian: hexStringToByteArray reverses the bytes, then
 * byteToInt2 joins them most significant first. Names arrive either as hex UTF-8 or as
 * little-endian UTF-16, which hex2Unicodepuls byte-swaps before decoding.
 * hexStringToPolygonGeofence chains these helpers over one payload string, reading its fields at
 * fixed hex offsets and in order.
 */
package com.bratara.ms03.utils;

import com.bratara.ms03.entity.VertexClientInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class EEP2Helper {
    public final static String CODE_EEPDISTANCE = "3003";//上传距离
    public final static String CODE_EEPOVERSPEED = "3005";//超速 0-250 km/h
    public static final String CODE_EEPGPRSINTERVAL = "2804";//位置汇报时间间隔s
    /**
     * The eight geofence slots use consecutive codes, so slot n (1 to 8) maps to 3180 + n - 1.
     */
    public static final String CODE_EEPGEOFENCE1 =  "3180"; //地理围栏-1
    public static final String CODE_EEPGEOFENCE2 =  "3181"; //地理围栏-2
    public static final String CODE_EEPGEOFENCE3 =  "3182"; //地理围栏-3
    public static final String CODE_EEPGEOFENCE4 =  "3183"; //地理围栏-4
    public static final String CODE_EEPGEOFENCE5 =  "3184"; //地理围栏-5
    public static final String CODE_EEPGEOFENCE6 =  "3185"; //地理围栏-6
    public static final String CODE_EEPGEOFENCE7 =  "3186"; //地理围栏-7
    public static final String CODE_EEPGEOFENCE8 =  "3187"; //地理围栏-8
    public final static String CODE_TRACK_PASSWORD = "3017";//密码
    public final static String CODE_WORK_MODE = "3016";//工作模式 0
    public final static String CODE_AUTHNUMBER1 = "7001";//授权号码1
    public final static String CODE_AUTHNUMBER2 = "7002";//授权号码2
    public final static String CODE_AUTHNUMBER3 = "7003";//授权号码3
    /**
     * 16进制格式字符串转为byte数组
     */
    public static byte[] hexToBytes(String hexString) {
        // Each pair of hex digits becomes one byte; an odd trailing digit is ignored because the
        // length is halved with integer division.
        char[] hex = hexString.toCharArray();
        //转rawData长度减半
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            //先将hex数据转10进制num
            int high = Character.digit(hex[i * 2], 16);
            int low = Character.digit(hex[i * 2 + 1], 16);
            // For "FF", high 15 and low 15 give 255, which the next step maps to -1, the same
            // value a plain byte cast would give.
            int value = (high << 4) | low;
            //128f=>-128f转有符号
            if (value > 127)
                value -= 256;
            rawData[i] = (byte) value;
        }
        return rawData;
    }
    /**
     * Swaps the two bytes of each 4-digit group, turning UTF-16 code units between byte orders:
     * "00410042" gives "41004200". An odd-length input is first padded with a leading "0".
     */
    public static String toLittleEndianHex(String s){ //大小端转换
        if ( s.length()%2 ==1){
            s = "0" + s;/*空位补0*/
        }
        String ret = "";
        for(int i=1;i< s.length()/2;i++){
            ret += s.substring(i*2,2+i*2) + s.substring((i-1)*2,2+(i-1)*2);
            i++;
        }
        return ret;
    }
    /**
     * Reverses the byte order of the whole string: "12345678" gives "78563412".
     */
    public static String toBigEndianHex(String s) {
        if ( s.length()%2 ==1){
            s = "0" + s;/*空位补0*/
        }
        String ret = "";
        for(int i= s.length()/2;i >= 1;i--){
            ret += s.substring((i-1)*2,i*2);
        }
        return ret;
    }
    /**
     * Appends each character's hex code without padding: "A1" gives "4131".
     */
    public static String toHexString(java.lang.String s){
        String str="";
        for (int i=0;i<s.length();i++){
            int ch = (int)s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4 ;
         }
         return (str);
    }
    /**
     * Pads each character code to four hex digits and then byte-swaps them, which yields UTF-16
     * little-endian hex: "A" becomes "0041" and then "4100".
     */
    public static String toHexStringPlus(java.lang.String s){
        String str="";
        String temp;
        for (int i=0;i<s.length();i++){
            temp = padLeft("0",Integer.toHexString(s.charAt(i)),4);
            str = str +temp;
        }
        return toLittleEndianHex(str);
    }
    private static byte[] hexToByteArrayLittleEndian(String hex) {
        int len = hex.length() / 2;
        ByteBuffer byteBuffer = ByteBuffer.allocate(hex.length());
        for (int i = 0; i < len; i++) {
            byteBuffer.putShort(Short.parseShort(hex.substring(i * 2, i * 2 + 2), 16));//把每2位hex字符串转换短整型
        }
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byte[] result = byteBuffer.array();
        return result;
    }
    private static byte[] littleEndDian(String hex) {
        int len = hex.length() / 2;
        ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < len; i++) {
            int w = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            byteBuffer.putInt(w);
        }
        byte[] result = byteBuffer.array();
        return result;
    }
    /**
     * Joins bytes with the first one most significant, masking each with 0xff so negative bytes
     * add no sign bits; with more than four bytes the earliest ones are shifted out.
     */
    public static int byteToInt2(byte[] b) {
        int mask=0xff;
        int temp=0;
        int res=0;
        for (int i=0;i<b.length;i++){
            res<<=8;
            temp=b[i]&mask;
            res|=temp;
        }
        return res;
    }
    /**
     * Converts little-endian UTF-16 hex back to text: "41004200" is swapped to "00410042" and
     * decoded to "AB".
     */
    public static String hex2Unicodepuls(String str) throws Exception {
        str = toLittleEndianHex(str);
        byte byteArray[] = new byte[str.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            int startPos = i * 2;
            int endPos = i * 2 + 2;
            try {
                // A pair that fails to parse is printed and leaves that byte as 0, so decoding
                // still runs.
                byteArray[i] = (byte) (Integer.parseInt(str.substring(startPos, endPos), 16) & 0xFF);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        try {
            // If decoding throws, str keeps the byte-swapped hex and that hex is returned.
            str = new String(byteArray,"unicode");
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Decodes hex-encoded bytes as UTF-8: "4142" gives "AB". A bad pair leaves a 0 byte, and a
     * decoding failure returns the input unchanged.
     */
    public static String hex2ASC(String str) throws Exception{
        byte byteArray[] = new byte[str.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            int startPos = i * 2;
            int endPos = i * 2 + 2;
            try {
                byteArray[i] = (byte) (Integer.parseInt(str.substring(startPos, endPos), 16) & 0xFF);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        try {
            str = new String(byteArray,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Prepends chrStr (len minus the length) times, so padLeft("0","41",4) gives "0041". A string
     * already at least len long is returned as is.
     */
    public static String padLeft(String chrStr,String str, int len) {
        int sLen;
        if ((sLen = str.length()) < len) {
            for (int i = len - sLen; i > 0; i--) {
                str = chrStr + str;//右靠齐
            }
        }
        return str;
    }
    /**
     * Mirror of padLeft that appends: padRight("0","41",4) gives "4100".
     */
    public static String padRight(String chrStr,String str, int len) {
        int sLen;
        if ((sLen = str.length()) < len) {
            for (int i = len - sLen; i > 0; i--) {
                str += chrStr;//左靠齐
            }
        }
        return str;
    }
    /**
     * Parses the hex big-endian, then reverses the bytes: "10270000" becomes 10 27 00 00 and then
     * 00 00 27 10.
     */
    public static byte[] hexStringToByteArray(String s) {//先大端后小端
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        byte[] data1 = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            data1[i] = data[(data.length - 1) - i];
        }
        return data1;
    }

    /**
     * Reads the hex as a little-endian integer: "10270000" gives 0x2710, which is 10000.
     */
    public static int hexToInt(String hex) {
        byte []  bytes = hexStringToByteArray(hex);
        int result = byteToInt2(bytes);
        return result;
    }
    /**
     * The result has no leading zeros: "00001010" gives "a".
     */
    public static String BinaryToHex(String strBinary) {//无小端之说
        return Long.toHexString(Long.parseLong(strBinary,2));
    }
    /**
     * Pads to at least eight bits: "0A" gives "00001010", while values above 0xFF give longer
     * strings.
     */
    public static String HexToBinary(String strHex) {
        return padLeft("0",Long.toBinaryString(Long.parseLong(strHex,16)),8);
    }
    public static String getVertextEEPParams(VertexClientInfo vertexClientInfo){
       String result = "";
        return result;
    }
    /**
     * A null or empty code returns a VertexClientInfo on which setValid was never called. A code
     * too short for the offsets it declares throws StringIndexOutOfBoundsException from substring.
     */
    public static VertexClientInfo hexStringToPolygonGeofence(String code) throws Exception{

        VertexClientInfo item = new VertexClientInfo();
        if(code != null && !code.equals("")) {
            // Skips the first three bytes (six hex digits); the flag byte follows.
            code = code.substring(6);
            item.setValid(true);
            // Flag bits: 0x08 sets the enter alarm, 0x20 the exit alarm, and 0x40 selects UTF-16
            // instead of UTF-8 for the name.
            int flag = Integer.parseInt(code.substring(0,2),16);
            boolean enterAlarm = (flag&0x08)==0x08;
            boolean exitAlarm = (flag&0x20)==0x20;
            item.setEnterAlarm(enterAlarm);
            item.setExitAlarm(exitAlarm);
            boolean utf = (flag&0x40)==0x40;

            // The name length is counted in bytes, so the name takes len*2 hex digits.
            int len = Integer.parseInt(code.substring(2,4),16);
            String vertexName;
            if (utf) {
                vertexName = hex2Unicodepuls(code.substring(4,4+len*2));
            }else{
                vertexName = hex2ASC(code.substring(4,4+len*2));
            }
            item.setVertexName(vertexName);
            List<VertexClientInfo.Coord> coords =  item.getCoords();
            int index = 4 + len * 2;
            String sub = code.substring(index,index+2);
            // The vertex count byte follows the name; after it, each vertex takes 16 hex digits.
            int count = Integer.parseInt(sub,16);

             for (int i = 0 ;i< count;i++){
                 VertexClientInfo.Coord coord = new VertexClientInfo.Coord();
                 String coorStr;
                 // A single vertex is read as a circle: the rest of the string is taken, and the 8
                 // digits after the coordinate pair hold the radius.
                 if(count == 1){
                     coorStr = code.substring(index + 2 + i * 16);
                     coord.setRadius(hexToInt(coorStr.substring(16,24)));
                 }else{
                     coorStr = code.substring((index + 2 + i * 16),(index + 2 + i * 16)+16);
                 }
                 // Coordinates are little-endian integers in millionths of a degree, with
                 // longitude first: "40E1C106" reads as 0x06C1E140, which is 113369408 and gives
                 // 113.369408.
                 coord.setLatitude(hexToInt(coorStr.substring(8,16))/1000000.0);
                 coord.setLongitude(hexToInt(coorStr.substring(0,8))/1000000.0);

                 coords.add(coord);
             }
        }
        return item;
    }
}
