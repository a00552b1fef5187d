package com.caldanor.eea.eea;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.Notice;
import com.caldanor.eea.base.data.IDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() {
        ShadowLog.stream = System.out;
        EeaTesting.login(EeaTesting.PHONE);
        System.out.println("phone=" + MyApplication.get().getLoginPhoneNum());
        Notice notice = new Notice();
        notice.setMsgid("m1");
        notice.setType("gov");
        notice.setOpen("news");
        notice.setIsread("0");
        notice.setPhone(EeaTesting.PHONE);
        notice.getValue().setTitle("办证提醒");
        IDBHelper db = IDBHelper.getDbHelperIntance(MyApplication.get()).open();
        System.out.println("upd=" + db.upDateDB(notice));
        System.out.println("gov=" + db.getIsRead("gov") + " main=" + db.getIsReadForMain());
    }
}
