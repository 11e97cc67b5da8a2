package com.zk.intelligentlock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zk.intelligentlock.activity.ClaimAddGoodsActivity;
import com.zk.intelligentlock.activity.ClaimInfoActivity;
import com.zk.intelligentlock.activity.SchoolActivity;
import com.zk.intelligentlock.utils.IdCard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.zk.intelligentlock.ClaimBoxJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the rules the claim rests on. */
public class ClaimBoxRulesTest extends AppTestBase {

    @Test
    public void idCardNumberNeedsCheckDigitRealDateAndLength() {
        assertTrue(valid("110108199507151231"));
        assertFalse(valid("110108199507151232"));
        assertFalse(valid("44010620000230123X"));
        assertFalse(valid("11010819950715123"));
        assertFalse(valid("1101081995071512311"));
    }

    @Test
    public void firstStockMustLieBetweenMinimumAndMaximumFee() {
        login();
        prefs().writeString("school_id", "1");
        ClaimAddGoodsActivity goods = launch(new Intent(RuntimeEnvironment.getApplication(), ClaimAddGoodsActivity.class)
                .putExtra("user_id", prefs().readString("user_id", "")).putExtra("from", "Home"));
        until(() -> text(goods, R.id.tv_goods_mix_money).equals("最低配货30.00元"));
        for (int i = 0; i < 10; i++) tapIn(goods, R.id.lv_goods_list, "可乐", R.id.iv_addGoods_add);
        assertEquals("申请补货", text(goods, R.id.tv_goods_btn));
        assertTrue(goods.findViewById(R.id.tv_goods_btn).isClickable());
        for (String name : Arrays.asList("火腿肠", "薯片")) {
            for (int i = 0; i < 20; i++) tapIn(goods, R.id.lv_goods_list, name, R.id.iv_addGoods_add);
        }
        assertEquals("补货超出10.00元", toast());
        tap(goods.findViewById(R.id.tv_goods_btn));
        assertNull(shadowOf(goods).getNextStartedActivity());
    }

    @Test
    public void schoolChoiceGoesOnToStockFromHomeAndBackToTheProfile() {
        System.setProperty("amap.adcode", "110108");
        System.setProperty("amap.province", "北京市");
        System.setProperty("amap.city", "北京市");
        System.setProperty("amap.district", "海淀区");
        try {
            login();
            SchoolActivity home = chooseSchool("Home");
            Intent toGoods = ClaimBoxJobsTest.started(home, ClaimAddGoodsActivity.class);
            assertEquals("1", toGoods.getStringExtra("school_id"));
            assertEquals("1", prefs().readString("school_id", ""));
            SchoolActivity profile = chooseSchool("PCenter");
            assertEquals(200, shadowOf(profile).getResultCode());
            assertEquals("1", shadowOf(profile).getResultIntent().getStringExtra("school_id"));
            assertTrue(profile.isFinishing());
        } finally {
            for (String k : Arrays.asList("adcode", "province", "city", "district")) System.clearProperty("amap." + k);
        }
    }

    @Test
    public void claimFormRefusesBadIdNumberEmptyNameAndMissingPhoto() throws Exception {
        ClaimInfoActivity claim = claimForm("1");
        chooseDorm(claim, "1号楼", "101");
        type(claim, R.id.et_claim_name, "李雷");
        type(claim, R.id.et_claim_carid, "110108199507151232");
        click(claim, R.id.tv_bind_zhima);
        assertEquals("请填写有效的身份证号码！", toast());
        Thread.sleep(1600); // the screen refuses taps closer than 1.5 s
        type(claim, R.id.et_claim_name, "");
        type(claim, R.id.et_claim_carid, "110108199507151231");
        click(claim, R.id.tv_bind_zhima);
        assertEquals("请填写有效的姓名！", toast());
        click(claim, R.id.rbtn_student_id);
        click(claim, R.id.tv_claim_sure);
        assertEquals("请选择图片", toast());
    }

    @Test
    public void unservedSchoolOffersToJoinUs() throws Exception {
        ClaimInfoActivity claim = claimForm("3");
        click(claim, R.id.rbtn_person_card);
        type(claim, R.id.et_claim_name, "王芳");
        click(claim, R.id.iv_claim_up);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(claim).getNextStartedActivityForResult().intent;
        assertEquals("rain.coder.photopicker.PICK", pick.getAction());
        File photo = new File(claim.getCacheDir(), "card.jpg");
        try (FileOutputStream f = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(claim).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_string_array_list", new ArrayList<>(Arrays.asList(photo.getPath()))));
        until(() -> claim.findViewById(R.id.tv_claim_sure).isEnabled());
        click(claim, R.id.tv_claim_sure);
        until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> ShadowToast.showedToast("申请已提交,稍后会有客服联系您"));
        assertTrue(claim.isFinishing());
    }

    private static boolean valid(String id) {
        try {
            return IdCard.IDCardValidate(id);
        } catch (Exception e) {
            return false;
        }
    }

    /** SchoolActivity located by the AMap stand-in; taps the first school and confirms. */
    private static SchoolActivity chooseSchool(String from) {
        SchoolActivity school = launch(new Intent(RuntimeEnvironment.getApplication(), SchoolActivity.class)
                .putExtra("user_id", prefs().readString("user_id", "")).putExtra("from", from));
        tapRow(school, R.id.lv_school, "北方理工大学");
        assertEquals("北京市北京市", text(school, R.id.tv_school_city));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return school;
    }
}
