package com.jalviren.tortetra.xinhua_android.jfmoudle.bean;

import java.util.List;

/**
 * Holds a sign-in summary: the consecutive-day count and a list of SignDayInfo entries, each with
 * a day number, score, cover path and signed flag. The list is kept by reference and is null until
 * setMapping is called; nothing ties continuitySignDay to the list contents.
 */
public class SignInfoResData extends BaseBean {
    private int continuitySignDay;
    private List<SignDayInfo> mapping;

    public int getContinuitySignDay() {
        return continuitySignDay;
    }

    public List<SignDayInfo> getMapping() {
        return mapping;
    }

    public void setContinuitySignDay(int continuitySignDay) {
        this.continuitySignDay = continuitySignDay;
    }

    public void setMapping(List<SignDayInfo> mapping) {
        this.mapping = mapping;
    }

    /**
     * Non-static inner class, so code that creates one needs an enclosing instance, as in
     * outer.new SignDayInfo().
     */
    public class SignDayInfo extends BaseBean {
        private int day;
        private int score;
        private String signCover;
        private boolean signed;

        public int getDay() {
            return day;
        }

        public int getScore() {
            return score;
        }

        public String getSignCover() {
            return signCover;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSignCover(String signCover) {
            this.signCover = signCover;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }
    }
}
