/*
 * Lays out child views as a three-column grid of square cells separated by divideSpace. setImages
 * fills the grid with one ImageView per URL. onMeasure derives the cell size from the available
 * width and the height from the row count, and onLayout places child i at column i%3, row i/3.
 * Tapping an image opens ImagePreview at that image's index over the whole list.
 */
package com.zensatra.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cc.shinichi.library.ImagePreview
import com.zensatra.base.R
import com.zensatra.base.ext.click
import com.zensatra.base.ext.dp2px
import com.zensatra.base.ext.loadImg

class MultiView(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {
    private val divideSpace: Int // 每一格之间间隔
    private var mChildCount    // 子view的数量
            : Int = 0
    private var childWidth    // 子view的宽高
            : Int = 0
    private var childHeight // 子view的宽高
            : Int = 0
    private val placeholder: Int // 占位图

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MultiView)
        // The spacing defaults to 10dp converted to pixels, and placeholder is -1 when the
        // attribute is unset.
        divideSpace = ta.getDimension(R.styleable.MultiView_divideSpace, dp2px(context, 10f).toFloat()).toInt()
        placeholder = ta.getResourceId(R.styleable.MultiView_placeholder, -1)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mChildCount = childCount
        var width = MeasureSpec.getSize(widthMeasureSpec)
        // Four gaps (both outer edges plus two inner gaps) come out of the width first: for width
        // 340 and spacing 10, each cell is (340-40)/3 = 100.
        childWidth = (width - divideSpace * 4) / 3
        val height = when {
            childCount ==0-> {
                // 没有子view时宽高都为0
                width = 0
                0
            }
            // Rows are childCount/3 rounded up, with one gap above each row and one below the
            // last: 4 children give 2*100 + 3*10 = 230. Nine or more children take the width as
            // height, which equals three rows, 300 + 40 = 340.
            childCount < 9 -> {
                if (childCount% 3 == 0) {
                    //整除取行
                    childWidth * childCount / 3 + divideSpace * (childCount / 3 + 1)
                } else {
                    childWidth * (childCount / 3 +1) + divideSpace * (childCount / 3 + 2)
                }
            }
            else -> width
        }
        // Cells are square, and measureChildren forces every child to exactly this size in both
        // directions.
        childHeight = childWidth
        //测量所有view的宽高
        measureChildren(MeasureSpec.makeMeasureSpec(
                childHeight,
                MeasureSpec.EXACTLY
        ), MeasureSpec.makeMeasureSpec(
                childHeight,
                MeasureSpec.EXACTLY
        ))
        // 设置当前布局的宽高
        setMeasuredDimension(width, height)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        for (i in 0..childCount-1) {
            if(childCount<=9){
                val childView =  getChildAt(i)
                // Left edge is gap*(column+1) + column*cell. For i=4 with cell 100 and gap 10,
                // column 1 and row 1 give left 120, top 120, right 220, bottom 220.
                childView.layout(
                        divideSpace*(i%3+1)+i%3*childWidth,divideSpace*(i/3+1)+i/3*childWidth,
                        divideSpace*(i%3+1)+(i%3+1)*childWidth,divideSpace*(i/3+1)+(i/3+1)*childWidth
                )
            }
        }
    }


    fun setImages(data: List<String>){
        // The old images go first, so an empty list leaves the grid empty.
        removeAllViews()
        if (data.isEmpty()) return
        val mlength = data.size
        for (i in 0..mlength-1){
            // Each view gets its position and the full list, so a tap can open the preview at that
            // image.
            addView(getImageView(data[i],i,data),i)
        }
    }

    private fun getImageView(url:String,position: Int,data: List<String>):ImageView{
       val imageView = ImageView(context).apply {
            // -1 means MATCH_PARENT, but onMeasure gives each child an exact cell size anyway.
            layoutParams =LayoutParams(-1,-1)
           scaleType = ImageView.ScaleType.CENTER_CROP
            loadImg(url)
            click {
                ImagePreview.getInstance().apply {
                    // 上下文，必须是activity
                    context = this@MultiView.context
                    // 设置从第几张开始看（索引从0开始）
                    index=position
                    // 直接传递图片地址字符串集合
                    imageList = data


                }.start()
            }
        }

        return imageView

    }
}
