/*
 * Gives the core module one app's fixed configuration through AssemblerInterface. It supplies the
 * subdomain, the display name, and switches for registration, GIF screen, comments, documents,
 * shift confirmation, hourly rate, position drop-down, single-app and multiple-branch display. It
 * also supplies the question arrays and the declaration texts.
 */
package com.example.capablestaff;

import com.example.core.assembler.AssemblerInterface;

public class AppAssembler implements AssemblerInterface {

    @Override
    public String subdomain() {
        return "capablestaff";
    }

    @Override
    public String appname() {
        return "Capable Staff";
    }

    @Override
    public boolean supprotsRegistration() {
        return false;
    }

    @Override
    public boolean isGifScreenShow() {
        return true;
    }

    @Override
    public boolean isCommentsShow() {
        return true;
    }

    @Override
    public boolean isDocumentShow() {
        return true;
    }

    @Override
    public boolean isConfirmShift() {
        return true;
    }

    @Override
    public boolean isHourlyRateShow() {
        return true;
    }

    @Override
    public boolean isSelectPositionDropDown() {
        return true;
    }

    @Override
    public boolean isSingleAppShow() {
        return false;
    }

    @Override
    public boolean isMultipleBranchShow() {
        return false;
    }

    /**
     * A new array is built on every call, so a caller that edits it cannot change what later calls
     * return; it has six entries, against five in authorizedQuestions.
     */
    @Override
    public int[] candidateQuestions() {
        return new int[]{1, 2, 3,0,0,0};
    }

    @Override
    public int[] authorizedQuestions() {
        return new int[]{0,0,0,0,0};
    }

    @Override
    public boolean isAuthorizedDeclaration() {
        return false;
    }

    @Override
    public String authorizedDeclaration() {
        return "";
    }

    @Override
    public String newDeclaration() {
        return "";
    }
}
