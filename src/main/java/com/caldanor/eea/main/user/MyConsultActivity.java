package com.caldanor.eea.main.user;

/**
 * "My consultations" of the user centre: the user's own consultations (/cust/myConsults), the
 * screen MyCollectionConsultActivity already is, under the name this row starts.
 */
public class MyConsultActivity extends MyCollectionConsultActivity {
}
