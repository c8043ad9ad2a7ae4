package com.dradenor.nlog.core;

public class Constants {
    public enum HitType {
        HIT_VIEW, HIT_CLICK
    }

    public enum ActionType {
        VIEW("view"), CLICK("click");

        private final String type;

        ActionType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /** The action named by the game's view type; an unknown name counts as a view. */
        public static ActionType getType(String type) {
            for (ActionType actionType : values()) {
                if (actionType.type.equalsIgnoreCase(type)) {
                    return actionType;
                }
            }
            return VIEW;
        }
    }
}
