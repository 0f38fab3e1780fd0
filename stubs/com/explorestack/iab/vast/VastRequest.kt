// Stand-in for the IAB VAST library's VastRequest.
package com.explorestack.iab.vast

class VastRequest
