/*
 * Checks whether the Baidu or Amap app is installed and starts driving navigation in it through
 * that app's URI scheme. Both open methods take the start and the destination as latitude,
 * longitude and name. Names are URI-encoded, coordinates go in as plain numbers, and the intent is
 * bound to the target package.
 */
package com.pelvilin.lib.merchant.view.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.common.utils.android.appContext

/**
 * 调起百度地图 / 高德地图的驾车导航。坐标是高德定位所用的 GCJ-02：
 * 百度用 coord_type=gcj02 声明，高德用 dev=0（不再偏移）。
 */
object MapUtil {
    private const val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    private const val PN_GAODE_MAP = "com.autonavi.minimap"

    fun isBaiduMapInstalled(): Boolean = isInstalled(PN_BAIDU_MAP)

    fun isGdMapInstalled(): Boolean = isInstalled(PN_GAODE_MAP)

    private fun isInstalled(packageName: String): Boolean {
        // With no application context available, the app is reported as not installed.
        val context = appContext ?: return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun openBaiDuNavi(
        ctx: Context, slat: Double, slon: Double, sname: String,
        dlat: Double, dlon: Double, dname: String
    ) {
        // Encoding the names keeps a '|' or '&' in a place name from breaking the query.
        val uri = "baidumap://map/direction?origin=name:${Uri.encode(sname)}|latlng:$slat,$slon" +
                "&destination=name:${Uri.encode(dname)}|latlng:$dlat,$dlon" +
                "&coord_type=gcj02&mode=driving&src=${ctx.packageName}"
        start(ctx, uri, PN_BAIDU_MAP)
    }

    fun openGaoDeNavi(
        ctx: Context, slat: Double, slon: Double, sname: String,
        dlat: Double, dlon: Double, dname: String
    ) {
        val uri = "amapuri://route/plan/?sourceApplication=${ctx.packageName}" +
                "&slat=$slat&slon=$slon&sname=${Uri.encode(sname)}" +
                "&dlat=$dlat&dlon=$dlon&dname=${Uri.encode(dname)}&dev=0&t=0"
        start(ctx, uri, PN_GAODE_MAP)
    }

    private fun start(ctx: Context, uri: String, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Bound to one package, startActivity throws ActivityNotFoundException when that app is
        // missing; isBaiduMapInstalled and isGdMapInstalled can check for this first.
        intent.setPackage(packageName)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Started from ctx as given; a non-Activity context would need FLAG_ACTIVITY_NEW_TASK,
        // which is not set here.
        ctx.startActivity(intent)
    }
}
