// Stand-in for SourcePoint CMP's ConsentAction and PMTab (not served here).
package com.sourcepoint.cmplibrary.model

import com.sourcepoint.cmplibrary.exception.CampaignType

interface ConsentAction {
    val campaignType: CampaignType
}

enum class PMTab { DEFAULT, PURPOSES, VENDORS, FEATURES }
