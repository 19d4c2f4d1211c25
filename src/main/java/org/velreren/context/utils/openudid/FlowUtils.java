/*
 * Answers carrier-specific questions about mobile data packages by combining the carrier that
 * OperatorUtil detects from QyContext.sAppContext with flags and statuses held as static fields on
 * QyContext. The class keeps no state of its own, so every result depends on those QyContext
 * fields having been filled in before a call. Entry switches count as on only when they equal the
 * string "1", while order and booking statuses are compared as integers. The availability check
 * also feeds getCurrentOperatorFlowAvailable, and the entry switches also drive which query
 * parameters the order page URL receives.
 */
package org.velreren.context.utils.openudid;

import android.text.TextUtils;

import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;

/**
 * 流量工具类
 */
public class FlowUtils {

    public static boolean isShowMobileFlowItem() {
        // Starts as shown, so a missing context or a carrier outside the three cases leaves the
        // item visible; it is hidden only when the detected carrier's own entry switches are not
        // "1".
        boolean isShow = true;
        if (QyContext.sAppContext != null) {
            switch (OperatorUtil.getOperatorType(QyContext.sAppContext)) {
                case China_Unicom:
                    // Unicom hides the item only when both of its entries are off; for example,
                    // ORDER_ENTRY "0" with DATA_ENTRY "1" still shows it.
                    if (!"1".equals(QyContext.WO_UNICOM_ORDER_ENTRY) && !"1".equals(QyContext.WO_UNICOM_DATA_ENTRY)) {
                        isShow = false;
                    }
                    break;
                case China_Telecom:
                    if (!"1".equals(QyContext.CTCC_ORDER_ENTRY)) {
                        isShow = false;
                    }
                    break;
                case China_Mobile:
                    if (!"1".equals(QyContext.CMCC_ORDER_ENTER)) {
                        isShow = false;
                    }
                    break;
            }
        }
        return isShow;
    }

    /**
     * Check whether the current carrier has a flow package available
     */
    public static boolean isMobileFlowAvailable() {
        // Starts as unavailable, so a missing context or any other carrier yields false.
        boolean isAvailable = false;
        if (QyContext.sAppContext != null) {
            switch (OperatorUtil.getOperatorType(QyContext.sAppContext)) {
                case China_Unicom:
                    // For Unicom a status of 1 here is enough on its own; otherwise WO_STATUS must
                    // be 1 or 2 and a non-empty WO_USER_ID must also be present.
                    if (QyContext.WO_UNICOM_SHENG_ORDER_STATUS == 1) {
                        isAvailable = true;
                    } else if (QyContext.WO_STATUS == 1 || QyContext.WO_STATUS == 2) {
                        if (!TextUtils.isEmpty(QyContext.WO_USER_ID)) {
                            isAvailable = true;
                        }
                    }
                    break;
                case China_Telecom:
                    if (QyContext.CTCC_AIXIANGKA_STATUS == QyContext.CTCC_AIXIANGKA_BOOKING_SUCCESS) {
                        isAvailable = true;
                    }
                    break;
                case China_Mobile:
                    if (QyContext.CMCC_FLOW_STATUS == QyContext.CMCC_FLOW_BOOKING_SUCCESS || QyContext.CMCC_FLOW_STATUS == QyContext.CMCC_FLOW_UNSUBSCRIBE) {
                        if (!TextUtils.isEmpty(QyContext.CMCC_FLOW_USER_ID)) {
                            isAvailable = true;
                        }
                    }
                    break;
            }
        }
        return isAvailable;
    }

    /**
     * Determine whether it is a China Unicom Sheng card
     */
    public static boolean isCUCCShengCard() {
        boolean isCUCCShengCard = false;
        if (QyContext.sAppContext != null) {
            switch (OperatorUtil.getOperatorType(QyContext.sAppContext)) {
                case China_Unicom:
                    // Any value other than -1 counts, and only when the detected carrier is
                    // Unicom.
                    if (QyContext.WO_UNICOM_SHENG_ORDER_STATUS != -1) {
                        isCUCCShengCard = true;
                    }
                    break;
            }
        }
        return isCUCCShengCard;
    }

    /**
     * Determine from the enabled order entries and the user's operator whether the flow entry is available in the player
     */
    public static boolean isFlowAvailablePlayer() {
        boolean isAvailablePlayer = true;
        // The telecom entry or the Unicom data entry being "1" keeps the result true for every
        // carrier. Otherwise, with the Unicom order entry or the mobile entry on, the result stays
        // true only for an unknown carrier or a carrier whose own entry is on. For example, only
        // CMCC_ORDER_ENTER "1" while on Unicom gives false.
        if ("1".equals(QyContext.CTCC_ORDER_ENTRY) || "1".equals(QyContext.WO_UNICOM_DATA_ENTRY)) {
        } else if ("1".equals(QyContext.WO_UNICOM_ORDER_ENTRY) || "1".equals(QyContext.CMCC_ORDER_ENTER)) {
            OperatorUtil.OPERATOR mOperatorType = OperatorUtil.getOperatorType(QyContext.sAppContext);
            if (mOperatorType == OperatorUtil.OPERATOR.UNKNOWN
                    || (mOperatorType == OperatorUtil.OPERATOR.China_Unicom && "1".equals(QyContext.WO_UNICOM_ORDER_ENTRY))
                    || (mOperatorType == OperatorUtil.OPERATOR.China_Mobile && "1".equals(QyContext.CMCC_ORDER_ENTER))
                    ) {
            } else {
                isAvailablePlayer = false;
            }
        } else {
            isAvailablePlayer = false;
        }
        return isAvailablePlayer;
    }

    /**
     * Get the carrier that you can currently watch with your package
     */
    public static OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable() {
        // The carrier is looked up again after the availability check, and UNKNOWN stands for "no
        // active package".
        if (isMobileFlowAvailable()) {
            return OperatorUtil.getOperatorType(QyContext.sAppContext);
        }
        return OperatorUtil.OPERATOR.UNKNOWN;
    }

    /**
     * Dynamically generate a unified order portal link for three operators
     */
    public static String buildFlowOrderPageUrl() {
        // One parameter is appended per enabled entry, and an empty user id becomes the literal
        // text null. For example, the Unicom order entry on with an empty WO_USER_ID plus the
        // mobile entry on with id abc appends "&cuccPackage=null&cmccPackage=abc". Both Unicom
        // parameters carry WO_USER_ID.
        StringBuilder woUrl = new StringBuilder();
        woUrl.append("http://www.video.example/common/flow_select.html?");
        if ("1".equals(QyContext.WO_UNICOM_ORDER_ENTRY)) {
            woUrl.append("&cuccPackage=");
            if (TextUtils.isEmpty(QyContext.WO_USER_ID)) {
                woUrl.append("null");
            } else {
                woUrl.append(QyContext.WO_USER_ID);
            }
        }
        if ("1".equals(QyContext.WO_UNICOM_DATA_ENTRY)) {
            woUrl.append("&cuccSCard=");
            if (TextUtils.isEmpty(QyContext.WO_USER_ID)) {
                woUrl.append("null");
            } else {
                woUrl.append(QyContext.WO_USER_ID);
            }
        }
        if ("1".equals(QyContext.CTCC_ORDER_ENTRY)) {
            woUrl.append("&ctccCard=null");
        }
        if ("1".equals(QyContext.CMCC_ORDER_ENTER)) {
            woUrl.append("&cmccPackage=");
            if (TextUtils.isEmpty(QyContext.CMCC_FLOW_USER_ID)) {
                woUrl.append("null");
            } else {
                woUrl.append(QyContext.CMCC_FLOW_USER_ID);
            }
        }
        return woUrl.toString();
    }
}
