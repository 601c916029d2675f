package com.zennonia.jhtsz.asfxdz.hdrfdg

// The wardrobe tab that main (SecondTabFragment) and the tab helpers here name.
typealias WardrobeFragment = com.ixridex.wardrobe.ui.page.WardrobeFragment
/**
 * Both names point at the same fragment class.
 */
typealias SecondTabFragment = com.ixridex.wardrobe.ui.page.WardrobeFragment
