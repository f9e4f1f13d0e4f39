/*
 * Carries a user's phone, password and its confirmation, SMS code, region names and photo fields
 * as mutable strings, each defaulting to empty so it can be built with no arguments.
 */
package com.cyvera.model.requestBean

class requestUserModel constructor(

     var sgUserPhone: String = "",
     var sgUserPassword: String= "",
     var sgUserPasswordCheck: String= "",
     var smsCode: String= "",

     var districtName: String= "",
     var cityName: String= "",
     var provinceName: String= "",

     var sgUserIdentityCardFront: String= "",
     var sgUseridentityCardBehind: String= "",
     var realPhoto: String= "",

     var drivingLicencePhoto_back: String= "",
     var drivingLicencePhoto_face: String= "",
     var drivingPermitPhoto_back: String= "",
     var drivingPermitPhoto_face: String= "",
     var businessLicense_Photo: String= ""
)
