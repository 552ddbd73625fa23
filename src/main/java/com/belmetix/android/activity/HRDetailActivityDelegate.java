/*
 * Declares the same three callbacks as CompViewActivityDelegate, each taking the text and a string
 * tag map. The interface sets no rules, so the meaning of the map's keys is up to the implementer.
 */
package com.belmetix.android.activity;

import java.util.Map;

/**
 * Implemented by the fragments that HRDetailActivity hands its input to. A top-level type, since a
 * fragment naming a member type of HRDetailActivity while HRDetailActivity names one of the fragment's is cyclic
 * inheritance.
 */
public interface HRDetailActivityDelegate {
        public void submitCmmtRoot(String cmmtInfo,
                Map<String, String> tag);

        public void submitCmmtChildTop(String cmmtInfo,
                Map<String, String> tag);

        public void submitCmmtChild(String cmmtInfo,
                Map<String, String> tag);
    }
