// Stand-in for SourcePoint CMP's CampaignType (not served here).
package com.sourcepoint.cmplibrary.exception

enum class CampaignType { GDPR, CCPA }
