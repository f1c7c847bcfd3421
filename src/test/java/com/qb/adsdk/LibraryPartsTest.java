/*
 * Checks library parts directly, without the SDK: Filter's caps against an SpDataStore, the Logs
 * formatter, CheckUtils' throws and QbDbHelper's schema.
 */
package com.qb.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.util.Log;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.db.QbDbHelper;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.filter.Logs;
import com.qb.adsdk.filter.SpDataStore;
import com.qb.adsdk.util.CheckUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The library parts that stand alone: Filter on its store, Logs, CheckUtils and QbDbHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    private static AdPolicyConfig.VendorUnitConfig unit(String unitId, String rules) throws Exception {
        // org.json accepts the unquoted keys and values. rules is spliced into the single vendor
        // unit, and the helper returns that unit.
        return AdPolicyConfig.parse(new JSONObject("{enabled:true,vendors:[],units:[{id:p,type:banner,enabled:true,"
                + "loadTimeout:1,unitLoadTimeout:1,vendorUnits:[{vendor:csj,unitId:" + unitId + "," + rules + "}]}]}"))
                .getUnits().get(0).getVendorUnits().get(0);
    }

    @Test
    public void filterCapsEachSlotByRequestIntervalAndDailyImpressions() throws Exception {
        Filter filter = new Filter(new SpDataStore(RuntimeEnvironment.getApplication()));
        AdPolicyConfig.VendorUnitConfig interval = unit("u1", "reqInterval:'60000'");
        assertEquals(Filter.SUCCESS, filter.checkAllCondition("slot", 1, interval));
        filter.saveReqInterval("slot", 1, interval);
        // After a saved request, the same slot and index fail the interval check.
        assertEquals(Filter.ERR_INTERVAL, filter.checkAllCondition("slot", 1, interval));
        // Index 2 of the same slot is counted apart, so it still passes.
        assertEquals(Filter.SUCCESS, filter.checkAllCondition("slot", 2, interval));

        AdPolicyConfig.VendorUnitConfig daily = unit("u1", "maxImpression:'2'");
        filter.saveImpressionTime("slot", 3, daily);
        // With a maximum of 2, one saved impression still passes, and the second one below reaches
        // the cap.
        assertEquals(Filter.SUCCESS, filter.checkAllCondition("slot", 3, daily));
        filter.saveImpressionTime("slot", 3, daily);
        assertEquals(Filter.ERR_IMPRESSION, filter.checkAllCondition("slot", 3, daily));

        AdPolicyConfig.VendorUnitConfig switched = unit("u2", "reqInterval:'0',maxImpression:'2'");
        filter.saveReqInterval("slot", 3, switched);
        // Unit u2 passes at the same slot and index, although u1 used up two impressions there. A
        // zero interval doesn't block it right after a save.
        assertEquals(Filter.SUCCESS, filter.checkAllCondition("slot", 3, switched));
    }

    @Test
    public void logsFillThePlaceholdersAndNameTheCaller() {
        // Only the "parts" tag is made loggable at debug level.
        ShadowLog.setLoggable("parts", Log.DEBUG);
        Logs.newLogger("parts").d("{} of {}", 1, 2);
        // The leading bracketed number is stripped. What is left must be the caller's class and
        // method, a colon and the filled placeholders.
        assertEquals("LibraryPartsTest.logsFillThePlaceholdersAndNameTheCaller: 1 of 2",
                ShadowLog.getLogsForTag("parts").get(0).msg.replaceFirst("^\\[\\d+\\] ", ""));
        Logs.newLogger("quiet").d("dropped");
        // The "quiet" tag was never made loggable, so its message is dropped.
        assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());
    }

    @Test
    public void checkUtilsThrowOnAFailedCheck() {
        assertThrows(AssertionError.class, () -> CheckUtils.asserts(false, "broken"));
        assertThrows(IllegalArgumentException.class, () -> CheckUtils.notNull(null, "value"));
        Object value = new Object();
        // notNull gives back the very object it was passed.
        assertSame(value, CheckUtils.notNull(value, "value"));
    }

    @Test
    public void qbDbHelperCreatesItsTwoTables() {
        Cursor cursor = new QbDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"});
        List<String> tables = new ArrayList<>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        // Passing the list as the message shows which tables exist when the check fails; other
        // tables are allowed.
        assertTrue(tables.toString(), tables.containsAll(List.of(QbDbHelper.TABLE_AD_CLICK, QbDbHelper.TABLE_AD_REQUEST)));
    }
}
