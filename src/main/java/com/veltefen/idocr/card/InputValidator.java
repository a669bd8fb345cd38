package com.veltefen.idocr.card;

/**
 * Checks of the travel document's MRZ fields before they make the BAC key.
 */
public final class InputValidator {

    private InputValidator() {
    }

    /** Up to 9 letters, digits or '<'. */
    public static boolean isValidDocumentNumber(String number) {
        return number != null && number.matches("[A-Z0-9<]{1,9}");
    }

    /** YYMMDD with a real month and day. */
    public static boolean isValidDate(String date) {
        if (date == null || !date.matches("\\d{6}")) {
            return false;
        }
        int month = Integer.parseInt(date.substring(2, 4));
        int day = Integer.parseInt(date.substring(4, 6));
        return month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }
}
