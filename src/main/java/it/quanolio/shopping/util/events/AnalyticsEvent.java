/*
 * Holds one analytics event as plain Realm fields: the type and screen enums are kept as their
 * names, and the other fields are nullable boxes that stay null unless a setter fills them. The
 * loggers create it with a type and an optional screen, then set only the fields that event needs.
 */
package it.quanolio.shopping.util.events;

import io.realm.RealmObject;

/**
 * One analytics event: what happened, on which screen, and about what (name, detail, entity id,
 * points, duration). Kept in its own Realm (EventRealm), away from the main one. The enums are
 * stored by name.
 */
public class AnalyticsEvent extends RealmObject {

    /**
     * getType turns this back with valueOf, so renaming or removing a TypeEnum constant makes
     * getType throw for events stored under the old name.
     */
    private String type;
    private String screen;
    private String name;
    private String detail;
    private Integer entityId;
    private Integer points;
    private Integer totalPoints;
    private Long duration;

    /**
     * Realm needs a public no-argument constructor to create objects; type and screen then stay
     * null.
     */
    public AnalyticsEvent() {
    }

    public AnalyticsEvent(TypeEnum type, ScreenEnum screen) {
        this.type = type.name();
        // A null screen is stored as null instead of calling name() on it.
        this.screen = screen == null ? null : screen.name();
    }

    public TypeEnum getType() {
        return TypeEnum.valueOf(type);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setTotalPoints(Integer totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * In seconds.
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * Stored by name, not position, so adding or reordering constants leaves stored events
     * readable.
     */
    public enum TypeEnum {
        APP_START,
        CANCELED_MALL_SELECTION_FROM_DEEPLINK,
        CANCELED_REDEMPTION,
        CLICKED_HOW_TO_EARN_POINTS,
        CLICKED_HOW_TO_REDEEM_PRIZES,
        CLICKED_LOG_IN,
        CLICKED_MORE_POINTS_AND_PRIZES,
        CLICKED_OPEN_TIER_INFO_CARD,
        CLICKED_PICKED_UP_REWARD,
        CLICKED_POINT_HISTORY,
        CLICKED_PRIVACY,
        CLICKED_PROFILE_SETTINGS,
        CLICKED_READ_PRIVACY_LEGAL,
        CLICKED_REWARD_READY_FOR_PICKUP,
        CLICKED_SCAN_CODE,
        CLICKED_SEND_MAIL,
        CLICKED_SHOP_DETAIL,
        CLICKED_SUPPORT_DIALOG,
        CLICKED_TOS,
        COLLAPSED_ALL_CATEGORIES,
        COLLAPSED_CATEGORY,
        DISMISSED_PRIVACY_AGREEMENT,
        EARNED_POINTS,
        EXPANDED_ALL_CATEGORIES,
        EXPANDED_CATEGORY,
        LOGGED_OUT,
        OPENED_FROM_DEEPLINK,
        OPENED_FROM_PUSH,
        SAVED_PROFILE,
        SELECTED_MALL_FROM_DEEPLINK,
        SKIPPED,
        SPENT_POINTS,
        SUBSCRIBED_TO_CATEGORIES,
        SUBSCRIBED_TO_INTRO_SHOPS,
        SUBSCRIBED_TO_NEWSLETTER,
        SUBSCRIBED_TO_SHOP,
        SUBSCRIBED_TO_SHOP_CATEGORY,
        UNSUBSCRIBED_FROM_SHOP,
        UNSUBSCRIBED_FROM_SHOP_CATEGORY,
        VIEWED_BEACON,
        VIEWED_DETAILS,
        VIEWED_SCREEN
    }

    public enum ScreenEnum {
        COMPETITIONS,
        EVENTS,
        FOLLOW_SHOP_CATEGORIES,
        HOME,
        MORE,
        POSTS,
        PRIZES,
        SHOPS,
        SIGN_IN_LOYALTY,
        VISIT_US,
        WELCOME
    }

    /**
     * Its name goes into detail of a CLICKED_SHOP_DETAIL event.
     */
    public enum DetailEnum {
        EMAIL,
        FACEBOOK,
        HOURS,
        PHONE,
        POSTS,
        WEB
    }

    /**
     * Its name goes into detail of an EARNED_POINTS event.
     */
    public enum EarnedPointsType {
        FOLLOW_X_SHOPS,
        PROFILE_COMPLETE,
        REGION_VISIT,
        SIGNUP
    }

    /**
     * Its name goes into detail of a SKIPPED event.
     */
    public enum SkipType {
        AUTHENTICATION,
        SHOP_FOLLOW
    }
}
