/*
 * Holds the hotel codes, the switchable current hotel, and the storage paths the app reads map
 * resources from. Every path is built by string concatenation under MAP or zip, which sit below
 * the external storage root. The outdoor, theme, location, fna and fdem getters add a subfolder
 * name that FileUtil picks at call time. currentHotelCode feeds containsCurrentHotelCode and
 * getCurrentZipPath, so changing it redirects both.
 */
package com.caldelix.mangrove.common;

import android.os.Environment;

import com.caldelix.mangrove.db.model.MapVersion;
import com.caldelix.mangrove.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：资源路径表
 */
public final class ResourcePath {

	// 酒店编号
	public static final String hotel1 = "2"; // 酒店1的编号
	public static final String hotel2 = "4"; // 酒店2的编号
	/**
	 * This is mutable, and it must stay a key of getHotelCodeMap (hotel1 or hotel2) for
	 * containsCurrentHotelCode to work.
	 */
	public static String currentHotelCode = hotel1; // 当前使用的酒店编号，默认为酒店1
	public static String default_hotel_code = hotel1; // 默认酒店编号
	public static final Map<String, String> HOTEL_MAP = new HashMap<String, String>();
	static {
		// Each hotel maps to the first entry of its own code array.
		HOTEL_MAP.put(hotel1, "79980");
		HOTEL_MAP.put(hotel2, "379238");
		default_hotel_code = hotel1;
	}

	private static final String hotel1Codes[] = { "79980", "70144", "70145",
			"70146", "70147", "70148", "79981", "79982" };
	private static final String hotel2Codes[] = { "379238" };

	/**
	 * Builds a new map on each call, but the values are the same static arrays, so writing to an
	 * array element changes it for every caller.
	 */
	public static Map<String, String[]> getHotelCodeMap() {
		Map<String, String[]> hotelCodes = new HashMap<String, String[]>();
		hotelCodes.put(hotel1, hotel1Codes);
		hotelCodes.put(hotel2, hotel2Codes);
		return hotelCodes;
	}

	/**
	 * With currentHotelCode "2", "70146" returns true and "379238" returns false. An unknown
	 * current code yields a null array, and the loop throws NullPointerException.
	 */
	public static boolean containsCurrentHotelCode(String lspId) {
		Map<String, String[]> hotelCodeMap = getHotelCodeMap();
		String hotelCode[] = hotelCodeMap.get(currentHotelCode);
		for (String code : hotelCode) {
			if (code.equals(lspId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds one MapVersion per hotel code, in the order hotel1 then hotel2.
	 */
	public static List<MapVersion> getMapVersions() {
		List<MapVersion> mapVersions = new ArrayList<MapVersion>();
		MapVersion sanYaVersion = new MapVersion();
		sanYaVersion.setMapCode(hotel1);
		sanYaVersion.setVersion("示例园区甲");
		mapVersions.add(sanYaVersion);

		MapVersion qingdaoVersion = new MapVersion();
		qingdaoVersion.setMapCode(hotel2);
		qingdaoVersion.setVersion("示例园区乙");
		mapVersions.add(qingdaoVersion);
		return mapVersions;
	}

	// 文件路径分隔符
	private static final String fileSeparator = File.separator;

	// sdcard路径
	private static final String storageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	// 系统资源路径
	public static final String mangrove = "/mangrove_tree";
	// 资源的压缩文件目录路径
	public static final String zip = storageRoot + mangrove + "/resource/zip";


	// 资源的解压缩目录路径
	public static final String MAP = storageRoot + mangrove + "/resource/map";

	/**
	 * 数据库文件路径
	 */
	public static String getDatabasePath() {
		// This resolves to storageRoot + "/mangrove_tree/resource/map/mangrove.sqlite" when the
		// separator is "/".
		return MAP + fileSeparator + "mangrove.sqlite";
	}

	public static String getFlbPath() {
		return MAP + fileSeparator + "mangrove.flb";
	}

	/**
	 * With the default current code, this yields ".../resource/zip/2".
	 */
	public static String getCurrentZipPath() {
		return zip + fileSeparator + currentHotelCode;
	}

	/**
	 * 地图路径
	 */
	public static String getMapDirectory(String mapCode) {
		return MAP + fileSeparator + mapCode;
	}

	public static final String foutMap = "/map/outdoor";
	public static final String finMap = "/map/indoor";

	/**
	 * 室外地图数据路径
	 */
	public static String getOutdoorMapPath(String mapCode) {
		String outDoorPath = MAP + fileSeparator + mapCode + foutMap;
		// 子文件夹名
		String subFolderName = FileUtil.getSubFolderName(outDoorPath);
		return outDoorPath + fileSeparator + subFolderName;
	}

	/**
	 * 室内地图文件
	 */
	public static String getIndoorMapFile(String mapCode, String buildingCode) {
		// For example, mapCode "2" and buildingCode "B1" give MAP + "/2/map/indoor/B1.fmap". No
		// subfolder lookup is done here, unlike for the outdoor path.
		return MAP + fileSeparator + mapCode + finMap + fileSeparator
				+ buildingCode + ".fmap";
	}

	/**
	 * 室外地图主题
	 */
	public static String getOutdoorThemePath(String mapCode) {
		String path = MAP + fileSeparator + mapCode + "/theme/outdoor";
		// Uses the two-argument FileUtil overload with "theme", unlike the location, fna and fdem
		// getters.
		String themePath = FileUtil.getSubFolderName(path, "theme");
		return path + fileSeparator + themePath;
	}

	/**
	 * 室内地图主题
	 */

	public static String getIndoorThemePath(String mapCode) {
		// Follows the same pattern as the outdoor theme path, but under "/theme/indoor".
		String path = MAP + fileSeparator + mapCode + "/theme/indoor";
		String themePath = FileUtil.getSubFolderName(path, "theme");
		return path + fileSeparator + themePath;
	}

	/**
	 * 地图热点
	 */
	// ***本地路径
	public static String getLocationPath(String mapCode) {
		// Each getter from here down appends one FileUtil-chosen subfolder to MAP/mapCode/<kind>.
		String path = MAP + fileSeparator + mapCode + "/location";
		String locationPath = FileUtil.getSubFolderName(path);
		return path + fileSeparator + locationPath;
	}

	/**
	 * 地图网络
	 */
	// ***本地路径
	public static String getFnaPath(String mapCode) {
		String path = MAP + fileSeparator + mapCode + "/fna";
		String fnaPath = FileUtil.getSubFolderName(path);
		return path + fileSeparator + fnaPath;
	}

	/**
	 * 地图高程
	 */
	// ***本地路径
	public static String getFdemPath(String mapCode) {
		// Follows the same pattern as getFnaPath, but under "/fdem".
		String path = MAP + fileSeparator + mapCode + "/fdem";
		String fnaPath = FileUtil.getSubFolderName(path);
		return path + fileSeparator + fnaPath;
	}

}
