/*
 * Declares the per-app configuration that shared code reads through
 * CoreApplication.assemblerInterface, such as appname() for notification titles: text values, two
 * int arrays and boolean feature switches.
 */
package com.example.core.assembler;

public interface AssemblerInterface {
    String subdomain();
    String appname();
    int[] candidateQuestions();
    int[] authorizedQuestions();
    boolean supprotsRegistration();
    String authorizedDeclaration();
    boolean isAuthorizedDeclaration();
    String newDeclaration();
    boolean isDocumentShow();
    boolean isGifScreenShow();
    boolean isCommentsShow();
    boolean isConfirmShift();
    boolean isSingleAppShow();
    boolean isMultipleBranchShow();
    boolean isHourlyRateShow();
    boolean isSelectPositionDropDown();
}
