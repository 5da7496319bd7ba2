// Stand-in for the consent platform's property setup (SourcePoint, not served here): the categories
// (vendor ids) that "Accept all" accepts, those the app's own code checks (app/consent2/Consents).
package com.sourcepoint.cmplibrary

internal val PROPERTY_CATEGORIES = listOf(
    "5ebba5ff7628075a26a3039c", // social media
    "5ebba5ff7628075a26a30399", // marketing
    "5ebba5ff7628075a26a3039a", // personalisation
    "5ebba5ff7628075a26a30424", // IAB purpose 1
    "5ebba5ff7628075a26a3041d", // IAB purpose 2
    "5ebba5ff7628075a26a303d3", // IAB purpose 3
    "5ebba5ff7628075a26a30397", // IAB purpose 4
    "5ebba5ff7628075a26a30398", // IAB purpose 7
    "5ebba5ff7628075a26a30396", // IAB purpose 9
    "5ebba5ff7628075a26a30427", // IAB purpose 10
)
