/*
 * Shares three static on/off switches across the app; each starts false.
 */
package app.flags;

// 管理一些集中的标志位
public class FeatureFlags {

	public static boolean pendingSync;
	public static boolean debugMode;
	public static boolean showTips;
}
