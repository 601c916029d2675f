/*
 * Drives a wardrobe screen with a vertical sub-category list on the left and a two-column item
 * grid on the right, which is filled from allBeans filtered by categoryIndex and subIndex. Six tab
 * buttons reset subIndex to -1 and hand the fragment to their tab objects. Selection in the left
 * list triggers refreshWardrobeList, and loadWardrobeItems rebuilds the shared displayList of
 * label rows for a category while recording it as categoryIndex. The add button opens a dialog
 * whose camera and album choices go through permission flows before the capture or picker activity
 * starts. SPUtils flags record a pending first-run ad and whether each system permission prompt
 * has already been shown.
 */
package com.ixridex.wardrobe.ui.page

import com.camera.comic.ui.activity.ComicCameraActivity as AddClothesActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adsdk.core.helper.DailyBillItem
import com.ixridex.wardrobe.ui.base.BaseFragment
import com.permission.tip.dialog.PermissionTipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.toolkit.util.common.ClickUtils
import com.toolkit.util.common.PermissionUtils
import com.toolkit.util.common.SPUtils
import com.toolkit.util.common.ToastUtils
import com.toolkit.util.common.WardrobeTopBar
import com.uikit.dialog.custom.common.ChoiceDialog
import com.uikit.dialog.custom.common.ClothesDialog
import com.uikit.dialog.custom.common.PermissionDialog
import com.uikit.dialog.custom.common.WardrobeData
import com.zs.camera.daisy.R
import com.zennonia.jhtsz.asfxdz.hdrfdg.*
import com.zennonia.jhtsz.asfxdz.hdrfdg.ChoosePictureActivity as AlbumActivity

class WardrobeFragment : BaseFragment() {
    /**
     * Adapter for the left-hand list. It is internal so other classes in the same module can drive
     * it, and its selected listener is what refreshes the grid.
     */
    internal var leftAdapter: WardrobeCategoryAdapter? = null
    /**
     * Category whose beans feed the grid. It starts at 0, is written only by loadWardrobeItems and
     * is read by refreshWardrobeList.
     */
    private var categoryIndex = 0
    /**
     * -1 means no sub-category filter. Every tab button puts it back to -1 before switching tabs.
     */
    internal var subIndex = -1
    /**
     * Source data for the grid. A bean contributes its items list when its category matches, and
     * also its subCategory when subIndex is not -1.
     */
    internal var allBeans: ArrayList<WardrobeBean> = ArrayList()

    private var rightAdapter: WardrobeItemAdapter? = null
    private var addClothesDialog: PermissionDialog? = null
    private var clothesDialog: ClothesDialog? = null
    /**
     * A single list instance that loadWardrobeItems clears and refills, so any holder of the
     * returned reference sees later rebuilds.
     */
    internal val displayList: MutableList<WardrobeBean> = mutableListOf()


    /**
     * The album start is handed to DailyBillItem.checkAction. It is reached from the storage flow
     * and from onActivityResult.
     */
    private fun openAlbum() {
        DailyBillItem.checkAction(requireActivity()) {
            startActivity(Intent(requireActivity(), AlbumActivity::class.java))
        }
    }

    /**
     * Both legacy storage permissions are checked and requested together, and only below Android
     * 11.
     */
    val storagePermissions = arrayOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Each call empties ll_wardrobe_group and adds a fresh two-column RecyclerView that reuses the
     * single rightAdapter, then feeds it the flattened items of the matching beans. requireView
     * throws if the fragment has no view yet.
     */
    internal fun refreshWardrobeList() {
        requireView().findViewById<LinearLayout>(R.id.ll_wardrobe_group).removeAllViews()
        val rv = RecyclerView(requireActivity()).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = rightAdapter
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wardrobe_group).addView(
            rv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // Example: with categoryIndex 1 and subIndex -1, items from every bean with category 1 are
        // shown; with subIndex 2, only beans that also have subCategory 2 count. No match yields
        // an empty list, which clears the grid.
        if (subIndex == -1) {
            val filteredList = mutableListOf<WardrobeBean>()
            if (!allBeans.isNullOrEmpty()) {
                for (wardrobeBean in allBeans) {
                    if (wardrobeBean.category == categoryIndex) {
                        filteredList.addAll(wardrobeBean.items)
                    }
                }
            }
            // If rightAdapter is still null because initViews has not run, the safe call skips and
            // the grid stays empty.
            rightAdapter?.setList(filteredList)
        } else {
            val filteredList = mutableListOf<WardrobeBean>()
            if (!allBeans.isNullOrEmpty()) {
                for (wardrobeBean in allBeans) {
                    if (wardrobeBean.category == categoryIndex && wardrobeBean.subCategory == subIndex) {
                        filteredList.addAll(wardrobeBean.items)
                    }
                }
            }
            rightAdapter?.setList(filteredList)
        }
    }

    private val cameraPermissions = arrayOf(android.Manifest.permission.CAMERA)

    override fun getLayoutId(): Int = R.layout.fragment_wardrobe

    override fun initData() {
        ShowTopTab(this)()
    }

    override fun initViews() {
        // Setting this flag makes the next onResume show the ad in fl_a_container once, since
        // onResume clears it again.
        SPUtils.put("isFirst3", true)
        WardrobeTopBar.attach(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_wardrobe_top))
        WardrobeTopBar.init(requireActivity())

        val manager = LinearLayoutManager(requireActivity()).apply { orientation = RecyclerView.VERTICAL }
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).layoutManager = manager
        // Without an item animator, left rows redraw without change animations when the selection
        // moves.
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).itemAnimator = null
        leftAdapter = WardrobeCategoryAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).adapter = leftAdapter

        // The adapter must exist before refreshWardrobeList runs, or that method's setList call is
        // skipped.
        rightAdapter = WardrobeItemAdapter()
        // All six tab buttons follow one pattern: inside checkAction, reset subIndex to -1, then
        // invoke that tab's object with this fragment.
        ClickUtils.setOnFastClickListener(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_shangyi),
            object : ClickUtils.OnFastClickListener {
                override fun onFastClick() {
                    DailyBillItem.checkAction(requireActivity()) {
                        subIndex = -1
                        ShowTopTab(this@WardrobeFragment)()
                    }
                }
            })
        ClickUtils.setOnFastClickListener(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_xiazhuang),
            object : ClickUtils.OnFastClickListener {
                override fun onFastClick() {
                    DailyBillItem.checkAction(requireActivity()) {
                        subIndex = -1
                        ShowBottomsTab(this@WardrobeFragment)()
                    }
                }
            })
        ClickUtils.setOnFastClickListener(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_taozhuang),
            object : ClickUtils.OnFastClickListener {
                override fun onFastClick() {
                    DailyBillItem.checkAction(requireActivity()) {
                        subIndex = -1
                        ShowSuitTab(this@WardrobeFragment)()
                    }
                }
            })
        ClickUtils.setOnFastClickListener(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_waitao),
            object : ClickUtils.OnFastClickListener {
                override fun onFastClick() {
                    DailyBillItem.checkAction(requireActivity()) {
                        subIndex = -1
                        ShowOuterTab(this@WardrobeFragment)()
                    }
                }
            })
        ClickUtils.setOnFastClickListener(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_peishi),
            object : ClickUtils.OnFastClickListener {
                override fun onFastClick() {
                    DailyBillItem.checkAction(requireActivity()) {
                        subIndex = -1
                        ShowAccessoriesTab(this@WardrobeFragment)()
                    }
                }
            })
        ClickUtils.setOnFastClickListener(
            requireView().findViewById<FrameLayout>(R.id.fl_wardrobe_xiezi),
            object : ClickUtils.OnFastClickListener {
                override fun onFastClick() {
                    DailyBillItem.checkAction(requireActivity()) {
                        subIndex = -1
                        ShowShoesTab(this@WardrobeFragment)()
                    }
                }
            })
        ClickUtils.setOnFastClickListener(
            requireView().findViewById<ImageView>(R.id.tv_wardrobe_right_add),
            object : ClickUtils.OnFastClickListener {
                override fun onFastClick() {
                    DailyBillItem.checkAction(requireActivity()) {
                        showAddClothesDialog()
                    }
                }
            })
        // The tapped position goes to SelectItemAt. The grid refresh comes through the selected
        // listener set just below.
        leftAdapter?.setOnItemClickListener { adapter, view, position ->
            DailyBillItem.checkAction(requireActivity()) {
                SelectItemAt(this@WardrobeFragment, position)()
            }
        }

        leftAdapter?.setOnSelectedListener { index, _ -> refreshWardrobeList() }
        // Each tapped item gets a new ClothesDialog, and the field keeps only the latest one.
        rightAdapter?.setOnSelectedListener { _, item ->
            DailyBillItem.checkAction(requireActivity()) {
                clothesDialog = ClothesDialog(requireActivity(), item)
                clothesDialog?.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is read and cleared together, so one initViews leads to at most one ad display.
        if (SPUtils.get("isFirst3")) {
            SPUtils.put("isFirst3", false)
            DailyBillItem.showAd(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
        // onResume runs on the main thread, so runOnUiThread runs the block at once, and
        // ReloadWardrobe is invoked before the refresh below.
        requireActivity().runOnUiThread {
            ReloadWardrobe(this)()
        }
        refreshWardrobeList()
    }

    private fun openCamera() {
        // The "isTake" extra is set to true for the capture activity.
        DailyBillItem.checkAction(requireActivity(), { startActivity(Intent(requireActivity(), AddClothesActivity::class.java).putExtra("isTake", true)) })
    }

    /**
     * Records index as categoryIndex and refills displayList with a leading -1 row, then rows
     * numbered from 0, each carrying index as its last argument. Row counts are 7 for index 0, 6
     * for 1, 5 for 2, 4 for 3, and 6 for 4 and 5. Any other index returns an empty list, but
     * categoryIndex still takes that value.
     */
    internal fun loadWardrobeItems(index: Int): List<WardrobeBean> {
        categoryIndex = index
        return when (index) {
            0 -> {
                displayList.clear()
                displayList.add(WardrobeBean(-1, "全部", "",0))
                displayList.add(WardrobeBean(0, "短袖", "",0))
                displayList.add(WardrobeBean(1, "长袖", "",0))
                displayList.add(WardrobeBean(2, "卫衣", "",0))
                displayList.add(WardrobeBean(3, "毛衣", "",0))
                displayList.add(WardrobeBean(4, "秋衣", "",0))
                displayList.add(WardrobeBean(5, "其他", "",0))
                displayList
            }

            1 -> {
                displayList.clear()
                displayList.add(WardrobeBean(-1, "全部", "",1))
                displayList.add(WardrobeBean(0, "短下装", "",1))
                displayList.add(WardrobeBean(1, "长裤", "",1))
                displayList.add(WardrobeBean(2, "长裙", "",1))
                displayList.add(WardrobeBean(3, "棉裤", "",1))
                displayList.add(WardrobeBean(4, "其他", "",1))
                displayList
            }

            2 -> {
                displayList.clear()
                displayList.add(WardrobeBean(-1, "全部", "",2))
                displayList.add(WardrobeBean(0, "夏装套装", "",2))
                displayList.add(WardrobeBean(1, "长袖连衣裙", "",2))
                displayList.add(WardrobeBean(2, "秋装套装", "",2))
                displayList.add(WardrobeBean(3, "冬装套装", "",2))
                displayList
            }

            3 -> {
                displayList.clear()
                displayList.add(WardrobeBean(-1, "全部", "",3))
                displayList.add(WardrobeBean(0, "薄外套", "",3))
                displayList.add(WardrobeBean(1, "厚外套", "",3))
                displayList.add(WardrobeBean(2, "羽绒服", "",3))
                displayList
            }

            4 -> {
                displayList.clear()
                displayList.add(WardrobeBean(-1, "全部", "",4))
                displayList.add(WardrobeBean(0, "包包", "",4))
                displayList.add(WardrobeBean(1, "围巾", "",4))
                displayList.add(WardrobeBean(2, "毛呢帽", "",4))
                displayList.add(WardrobeBean(3, "鸭舌帽", "",4))
                displayList.add(WardrobeBean(4, "其他", "",4))
                displayList
            }

            5 -> {
                displayList.clear()
                displayList.add(WardrobeBean(-1, "全部", "",5))
                displayList.add(WardrobeBean(0, "帆布鞋", "",5))
                displayList.add(WardrobeBean(1, "马丁靴", "",5))
                displayList.add(WardrobeBean(2, "凉拖鞋", "",5))
                displayList.add(WardrobeBean(3, "运动鞋", "",5))
                displayList.add(WardrobeBean(4, "其他", "",5))
                displayList
            }

            else -> {
                displayList.clear()
                displayList
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showAddClothesDialog() {
        // The dialog is created once and kept, while the listener is set again on every show.
        if (addClothesDialog == null) addClothesDialog = PermissionDialog(requireActivity())
        addClothesDialog!!.setOnActionListener(object : PermissionDialog.OnActionListener {
            // The camera button leads to the camera flow, the album button to the storage flow
            // and then the album.
            override fun onCamera() = checkCameraPermission()
            override fun onAlbum() = requestStoragePermission { openAlbum() }
        })
        addClothesDialog!!.show()
    }

    @SuppressLint("CheckResult")
    private fun checkCameraPermission() {
        // The branches are tried in order: permission already held, first-time explanation, a
        // second held check, and finally the denied dialog.
        when {
            PermissionUtils.hasPermissions(cameraPermissions, requireActivity()) -> openCamera()
            // The "isHomeFragmentReqPer2" flag is stored when the user confirms the tip dialog.
            // After that, this branch is skipped and no further system prompt is raised from here.
            !SPUtils.get("isHomeFragmentReqPer2") -> {
                val tipDialog = PermissionTipDialog(requireActivity(), 2)
                tipDialog.setOnActionListener(object : PermissionTipDialog.OnActionListener {
                    override fun onConfirm() {
                        SPUtils.put("isHomeFragmentReqPer2", true)
                        // With one requested permission, requestEach emits once. A grant opens the
                        // camera, and either kind of denial shows the same denied dialog.
                        RxPermissions(requireActivity()).requestEach(*cameraPermissions)
                            .subscribe { permission ->
                                when {
                                    permission.granted -> openCamera()
                                    permission.shouldShowRequestPermissionRationale -> showCameraDeniedDialog()
                                    else -> showCameraDeniedDialog()
                                }
                            }
                    }
                })
                tipDialog.show()
            }

            PermissionUtils.hasPermissions(cameraPermissions, requireActivity()) -> openCamera()
            else -> showCameraDeniedDialog()
        }
    }

    private fun showStorageDeniedDialog() {
        val sheet = ChoiceDialog(requireActivity(), 2)
        sheet.show()
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermission(onGranted: (() -> Unit)?) {
        // On Android 11 and later only all-files access is considered, and storagePermissions is
        // never checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestAllFilesAccess(onGranted = InvokeThen(onGranted))
        } else {
            // Below Android 11 the flow follows the camera pattern with its own flag,
            // "isHomeFragmentReqPer", so the system prompt is requested at most once.
            if (!SPUtils.get("isHomeFragmentReqPer")) {
                if (PermissionUtils.hasPermissions(storagePermissions, requireActivity())) {
                    onGranted?.invoke()
                } else {
                    val tipDialog = PermissionTipDialog(requireActivity(), 1)
                    tipDialog.setOnActionListener(object : PermissionTipDialog.OnActionListener {
                        override fun onConfirm() {
                            SPUtils.put("isHomeFragmentReqPer", true)
                            RxPermissions(this@WardrobeFragment).requestEachCombined(*storagePermissions)
                                .subscribe { permission ->
                                    when {
                                        // One combined result for storagePermissions, so onGranted
                                        // runs once, when both are granted.
                                        permission.granted -> onGranted?.invoke()
                                        permission.shouldShowRequestPermissionRationale -> showStorageDeniedDialog()
                                        else -> showStorageDeniedDialog()
                                    }
                                }
                        }
                    })
                    tipDialog.show()
                }
            } else {
                // Once the flag is set, the permission is only checked: a grant runs onGranted,
                // anything else shows the storage denied dialog.
                if (PermissionUtils.hasPermissions(storagePermissions, requireActivity())) {
                    onGranted?.invoke()
                } else {
                    showStorageDeniedDialog()
                }
            }
        }

    }

    private fun showCameraDeniedDialog() {
        val sheet = ChoiceDialog(requireActivity(), 1)
        sheet.show()
    }

    /**
     * On Android 11 and later without manager access, this shows a tip dialog, and confirming it
     * opens the system all-files settings screen for a result with requestCode. onGranted is
     * called only when access is already held or the device is below Android 11. Returning from
     * settings lands in onActivityResult, which acts only on 1001, the default value here.
     */
    fun requestAllFilesAccess(requestCode: Int = 1001, onGranted: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // 还没授权，引导用户去开启
                val tipDialog = PermissionTipDialog(requireActivity(), 1)
                tipDialog.setOnActionListener(object : PermissionTipDialog.OnActionListener {
                    override fun onConfirm() {
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        startActivityForResult(intent, requestCode)
                    }
                })
                tipDialog.show()
            } else {
                // 已经授权
                onGranted?.invoke()
            }
        } else {
            // Android 11 以下无需所有文件访问权限
            onGranted?.invoke()
        }
    }

    /**
     * For request 1001, the album opens directly from this method rather than through the
     * onGranted passed earlier. Below Android 11 the condition is false, so the album opens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtils.show("无法使用文件权限")
            } else {
                openAlbum()
            }
        }
    }

}
