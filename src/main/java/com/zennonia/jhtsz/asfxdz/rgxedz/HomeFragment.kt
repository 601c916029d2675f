/*
 * Builds the home screen: setupViews finds each tile in the fragment's layout and binds a
 * ClickHelper listener to it. A listener either opens FeatureActivity with a numeric "type" extra,
 * opens StarActivity, or starts settings or feedback inside the block given to DailyBillItem.show.
 * Views come through findView, which caches them in viewCache, and onDestroyView empties that
 * cache so a recreated view hierarchy is searched afresh.
 */
package com.zennonia.jhtsz.asfxdz.rgxedz

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.helper.ui.util.DailyBillItem
import app.common.ui.util.BillEntity
import app.common.ui.util.ClickHelper
import app.common.ui.util.TopBarHelper
import com.umeng.analytics.MobclickAgent
import com.bramerel.editor.ui.feature.display.FunctionalDisplayActivity as FeatureActivity
import com.app.main.ui.activity.SettingsActivity as SettingActivity
import com.app.camera.ui.activity.FeedbackActivity
import com.zennonia.jhtsz.asfxdz.frEdzf.StarActivity
import com.zennonia.jhtsz.asfxdz.wedfxdr.BaseFragment
import com.zs.camera.daisy.R

class HomeFragment : BaseFragment() {
    /**
     * Maps layout ids to views found in the current root view. Only non-null results are stored,
     * and clearViewCache empties it.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    private val handler: Handler = Handler()

    public override val layoutId: Int
        get() = R.layout.hreeas_hzc

    override fun onViewReady() {

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun setupViews() {
        //标题
        val context: FragmentActivity = requireActivity()
        // The !! calls assume setupViews runs while the fragment's view exists, because findView
        // returns null without a root and the call would throw.
        TopBarHelper.setupTop(
            context, findView<RelativeLayout>(R.id.rl_top)!!
        )
        //点击我的
        ClickHelper.bindClick(findView<ImageView>(R.id.home_camera_image_mine)!!,
            object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    // The "setting" analytics event and the settings launch happen only if
                    // DailyBillItem.show invokes this block.
                    DailyBillItem.show(requireActivity()) {
                        MobclickAgent.onEvent(
                            requireActivity(), "setting"
                        )
                        startActivity(Intent(requireActivity(), SettingActivity::class.java))
                    }
                }
            })
        //点击我的
        ClickHelper.bindClick(findView<TextView>(R.id.home_camera_image_mine2)!!,
            object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    DailyBillItem.show(requireActivity()) {
                        MobclickAgent.onEvent(
                            requireActivity(), "setting"
                        )
                        startActivity(Intent(requireActivity(), SettingActivity::class.java))
                    }
                    }

            })
        //美化类
        ClickHelper.bindClick(findView<LinearLayout>(R.id.rl_home_mhl)!!,
            object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    openFeature(1)
                }
            })
        ClickHelper.bindClick(findView<LinearLayout>(R.id.rl_home_lzpxf)!!,
            object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    openFeature(2)
                }
            })
        ClickHelper.bindClick(findView<LinearLayout>(R.id.rl_home_znbm)!!,
            object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    openFeature(3)
                }
            })
        //日系头像
        ClickHelper.bindClick(findView<LinearLayout>(R.id.rl_home_rxtx)!!,
            object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    openFeature(13)
                }
            })

        //拼图
        ClickHelper.bindClick(findView<LinearLayout>(R.id.rl_home_tppf)!!,
            object : ClickHelper.OnClickListener() {
                override  fun onClick() {
                    openFeature(14)
                }

            })

        //人像年龄变换、活照片、人像抠图、人像融合、百变发型、希区柯克
        listOf(R.id.rl_home_age, R.id.rl_home_live, R.id.rl_home_cutout, R.id.rl_home_fusion,
            R.id.rl_home_hair, R.id.rl_home_hitchcock).forEachIndexed { i, tile ->
            ClickHelper.bindClick(findView<LinearLayout>(tile)!!, object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    // The type comes from the tile's position in the list. rl_home_age at index 0
                    // gives 4 and rl_home_hitchcock at index 5 gives 9, so reordering the list
                    // changes which feature each tile opens.
                    openFeature(4 + i)
                }
            })
        }

        //选择星座
        ClickHelper.bindClick(findView<LinearLayout>(R.id.rl_home_star)!!,
            object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    startActivity(Intent(requireActivity(), StarActivity::class.java))
                }
            })

        //意见反馈
        ClickHelper.bindClick(findView<LinearLayout>(R.id.ll_tousu)!!,
            object : ClickHelper.OnClickListener() {
                override fun onClick() {
                    DailyBillItem.show(requireActivity()) {
                        // Passes FeedbackActivity and the pair "jubao_type" to 11 to
                        // BillEntity.start, and only when DailyBillItem.show runs this block.
                        BillEntity.start(requireActivity(), FeedbackActivity::class.java, Pair("jubao_type", 11))
                    }

                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy. Keeping them would make later
        // findView calls return those old views instead of the new view's.
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on handler, so none of them runs
        // after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

    }


    /**
     * Starts FeatureActivity with the given number in the "type" extra; the home entries pass 1
     * to 9, 13 and 14.
     */
    private fun openFeature(type: Int) {
        var intent = Intent(requireActivity(), FeatureActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    // Looks up a view in the fragment's root, caching hits by id
    fun <T : View> findView(id: Int): T? {
        // A cache hit returns at once. On a miss the root is searched, and a null root yields
        // null. The cast to T is unchecked, so asking for the wrong type for an id fails at the
        // caller rather than here.
        return viewCache[id] as T? ?: run {
            val root = view
            val found =
                if (root != null) root.findViewById<T>(id) else null
            // Misses are not cached, so an id absent now is searched again on the next call.
            if (found != null) {
                viewCache[id] = found
            }
            found
        }
    }

    override fun clearViewCache() {
        // Runs from onDestroyView. After this, each findView call searches the root again.
        viewCache.clear()
    }
}
