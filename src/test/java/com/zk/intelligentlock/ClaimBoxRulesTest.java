package com.zk.intelligentlock;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zk.intelligentlock.activity.ClaimAddGoodsActivity;
import com.zk.intelligentlock.activity.ClaimInfoActivity;
import com.zk.intelligentlock.activity.SchoolActivity;
import com.zk.intelligentlock.utils.IdCard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zk.intelligentlock.ClaimBoxTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the claim rests on. */
public class ClaimBoxRulesTest extends AppTestBase {

    @Test
    public void idCardNumberNeedsCheckDigitRealDateAndLength() {
        // A valid number; each case below changes only one thing.
        assertTrue(valid("110108199507151231"));
        // Same digits with a different last character, so the check digit no longer matches.
        assertFalse(valid("110108199507151232"));
        // The thirtieth of February is not a real date.
        assertFalse(valid("44010620000230123X"));
        // Seventeen characters, one short.
        assertFalse(valid("11010819950715123"));
        // Nineteen characters, one over.
        assertFalse(valid("1101081995071512311"));
    }

    @Test
    public void firstStockMustLieBetweenMinimumAndMaximumFee() {
        ClaimAddGoodsActivity goods = firstStock();
        tapIn(goods, R.id.lv_goods_list, "可乐", R.id.iv_addGoods_add);
        // After one item the button shows how much is still missing before the minimum fee.
        assertEquals("还差27.00元起送", text(goods, R.id.tv_goods_btn));
        tap(goods.findViewById(R.id.tv_goods_btn));
        // Below the minimum, tapping the button starts no screen.
        assertNull(shadowOf(goods).getNextStartedActivity());
        for (int i = 1; i < 10; i++) tapIn(goods, R.id.lv_goods_list, "可乐", R.id.iv_addGoods_add);
        // Ten items reach the minimum, so the button offers to ask for restock.
        assertEquals("申请补货", text(goods, R.id.tv_goods_btn));
        assertTrue(goods.findViewById(R.id.tv_goods_btn).isClickable());
        for (String name : new String[] {"火腿肠", "薯片"}) {
            for (int i = 0; i < 20; i++) tapIn(goods, R.id.lv_goods_list, name, R.id.iv_addGoods_add);
        }
        // Twenty more of two other goods push the total past the maximum; the toast gives the
        // amount over.
        assertEquals("补货超出10.00元", toast());
        tap(goods.findViewById(R.id.tv_goods_btn));
        assertNull(shadowOf(goods).getNextStartedActivity());
    }

    @Test
    public void locatedSchoolChoiceFromHomeGoesOnToStock() {
        Accounts.newUser();
        SchoolActivity school = chooseSchool(new Intent(RuntimeEnvironment.getApplication(), SchoolActivity.class)
                .putExtra("user_id", prefs().readString("user_id", "")).putExtra("from", "Home"), "北方理工大学");
        // The city label joins amap.province and amap.city, both "北京市" here.
        assertEquals("北京市北京市", text(school, R.id.tv_school_city));
        // Coming from "Home", choosing the school goes on to the stock screen with that school's
        // id, which is also saved in the prefs.
        assertEquals("1", started(school, ClaimAddGoodsActivity.class).getStringExtra("school_id"));
        assertEquals("1", prefs().readString("school_id", ""));
    }

    @Test
    public void claimFormRefusesBadIdNumberEmptyNameAndMissingPhoto() throws Exception {
        ClaimInfoActivity claim = claimForm("1");
        chooseDorm(claim, R.id.tv_claim_dorm, "1号楼", "101");
        type(claim, R.id.et_claim_name, "李雷");
        type(claim, R.id.et_claim_carid, "110108199507151232");
        click(claim, R.id.tv_bind_zhima);
        assertEquals("请填写有效的身份证号码！", toast());
        Thread.sleep(1600); // the screen refuses taps closer than 1.5 s
        type(claim, R.id.et_claim_name, "");
        type(claim, R.id.et_claim_carid, "110108199507151231");
        click(claim, R.id.tv_bind_zhima);
        assertEquals("请填写有效的姓名！", toast());
        Thread.sleep(1600);
        type(claim, R.id.et_claim_name, "李"); // the identity check refuses a one-character name
        click(claim, R.id.tv_bind_zhima);
        answered();
        // Once the identity check has answered, the loading dialog is hidden again.
        assertFalse(claim.loading.mLoadingDialog.isShowing());
        click(claim, R.id.rbtn_student_id);
        click(claim, R.id.tv_claim_sure);
        // With the student-ID option chosen and no photo taken, confirming is refused.
        assertEquals("请选择图片", toast());
    }

    @Test
    public void unservedSchoolOffersToJoinUs() throws Exception {
        ClaimInfoActivity claim = claimForm("3");
        click(claim, R.id.rbtn_person_card);
        type(claim, R.id.et_claim_name, "王芳");
        click(claim, R.id.iv_claim_up);
        album(claim);
        // The confirm button is only enabled once the album photo has been taken in.
        until(() -> claim.findViewById(R.id.tv_claim_sure).isEnabled());
        click(claim, R.id.tv_claim_sure);
        assertTrue(ShadowToast.showedToast("请完善宿舍信息")); // no dorm chosen: the claim is not sent
        // Pressing the negative button of the alert still submits the request, and the screen then
        // finishes.
        alert(DialogInterface.BUTTON_NEGATIVE);
        until(() -> ShadowToast.showedToast("申请已提交,稍后会有客服联系您"));
        assertTrue(claim.isFinishing());
    }

    @Test
    public void drawerBoxEntryTellsWhenTheDormHasABoxAlready() {
        String phone = Accounts.newUser();
        // A claimStatus of 1 marks the user's dorm as already having a box.
        server().user(phone).claimStatus = 1;
        MainActivity main = home();
        click(main, R.id.rbtn_darwer_box);
        // Waits for the prompt dialog, whose text view is found by its id.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_text) != null);
        assertEquals("宿舍已经存在盒里有共享零食箱子", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_text)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Counts input that makes IDCardValidate throw as invalid, so the length cases fail the check
     * instead of erroring.
     */
    private static boolean valid(String id) {
        try {
            return IdCard.IDCardValidate(id);
        } catch (Exception e) {
            return false;
        }
    }
}
