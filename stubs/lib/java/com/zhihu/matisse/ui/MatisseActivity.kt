// Stand-in for the Matisse image picker (com.zhihu.matisse), written for this app (cn.sysanex.shop);
// it is not the real library and only offers what the app calls.
package com.zhihu.matisse.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.R
import com.zhihu.matisse.SelectionSpec
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The picker: a bar (cancel, title, apply) over a grid of the device's images, newest first, read
 * from MediaStore (file path from the DATA column). With capture on, the first cell opens the
 * camera (ACTION_IMAGE_CAPTURE) writing into a new file under the capture directory, handed over
 * through the FileProvider authority; a taken photo is returned at once. Tapping an image selects
 * or deselects it (with maxSelectable 1 a tap replaces the selection). Apply returns RESULT_OK with
 * the chosen paths in [Matisse.EXTRA_RESULT_SELECTION_PATH]; cancel and back return
 * RESULT_CANCELED. Images are queried on the main thread when the activity is created.
 */
class MatisseActivity : Activity() {

    private class Item(val path: String, val uri: Uri)

    private val items = ArrayList<Item>()
    private val selected = ArrayList<Item>()
    private var capturePath: String? = null
    private var cellSize = 0

    private lateinit var grid: GridView
    private lateinit var applyButton: TextView
    private val adapter = GridAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (SelectionSpec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            requestedOrientation = SelectionSpec.orientation
        }
        setContentView(buildContent())
        loadImages()
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString(STATE_CAPTURE_PATH)
            val paths = savedInstanceState.getStringArrayList(STATE_SELECTION) ?: arrayListOf()
            paths.mapNotNullTo(selected) { path -> items.firstOrNull { it.path == path } }
        }
        adapter.notifyDataSetChanged()
        updateApplyButton()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_CAPTURE_PATH, capturePath)
        outState.putStringArrayList(STATE_SELECTION, ArrayList(selected.map { it.path }))
    }

    private fun buildContent(): View {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)

        val bar = LinearLayout(this)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(0xFF222222.toInt())
        val cancel = barText(R.id.matisse_button_cancel, getString(R.string.matisse_cancel))
        cancel.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        val title = barText(R.id.matisse_title_view, getString(R.string.matisse_title))
        title.gravity = Gravity.CENTER
        applyButton = barText(R.id.matisse_button_apply, getString(R.string.matisse_apply))
        applyButton.setOnClickListener { if (selected.isNotEmpty()) finishWithPaths(selected.map { it.path }) }
        bar.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        bar.addView(applyButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))

        val screenWidth = resources.displayMetrics.widthPixels
        val expected = SelectionSpec.gridExpectedSize
        val columns = if (expected > 0) maxOf(1, Math.round(screenWidth.toFloat() / expected)) else 3
        cellSize = screenWidth / columns

        val frame = FrameLayout(this)
        grid = GridView(this)
        grid.id = R.id.matisse_grid
        grid.numColumns = columns
        grid.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        grid.adapter = adapter
        grid.setOnItemClickListener { _, _, position, _ -> onCellClick(position) }
        val empty = TextView(this)
        empty.id = R.id.matisse_empty_view
        empty.text = getString(R.string.matisse_empty)
        empty.gravity = Gravity.CENTER
        frame.addView(grid, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        frame.addView(empty, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        grid.emptyView = empty
        root.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    private fun barText(id: Int, text: String): TextView {
        val view = TextView(this)
        view.id = id
        view.text = text
        view.setTextColor(Color.WHITE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        view.gravity = Gravity.CENTER_VERTICAL
        view.setPadding(dp(16), 0, dp(16), 0)
        return view
    }

    /** Lists images of the requested mime types, newest first; no permission gives an empty grid. */
    private fun loadImages() {
        items.clear()
        val mimeTypes = SelectionSpec.mimeTypes.map { it.mimeTypeName }
        if (mimeTypes.isEmpty()) return
        val selection = mimeTypes.joinToString(" OR ", "(", ")") { "${MediaStore.MediaColumns.MIME_TYPE}=?" }
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        try {
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                mimeTypes.toTypedArray(), "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                while (cursor.moveToNext()) {
                    val path = cursor.getString(dataColumn) ?: continue
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn))
                    items.add(Item(path, uri))
                }
            }
        } catch (e: SecurityException) {
            // No storage permission: nothing to list, the camera item still works.
        }
    }

    private fun onCellClick(position: Int) {
        if (SelectionSpec.capture && position == 0) {
            startCapture()
            return
        }
        val item = items.getOrNull(position - cameraCells()) ?: return
        when {
            selected.contains(item) -> selected.remove(item)
            SelectionSpec.maxSelectable == 1 -> {
                selected.clear()
                selected.add(item)
            }
            selected.size < SelectionSpec.maxSelectable -> selected.add(item)
            else -> toast(getString(R.string.matisse_error_over_count, SelectionSpec.maxSelectable))
        }
        adapter.notifyDataSetChanged()
        updateApplyButton()
    }

    private fun updateApplyButton() {
        applyButton.isEnabled = selected.isNotEmpty()
        applyButton.alpha = if (selected.isEmpty()) 0.5f else 1f
        applyButton.text = if (selected.isEmpty()) getString(R.string.matisse_apply)
        else getString(R.string.matisse_apply_count, selected.size, SelectionSpec.maxSelectable)
    }

    private fun finishWithPaths(paths: List<String>) {
        val data = Intent()
        data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, ArrayList(paths))
        setResult(RESULT_OK, data)
        finish()
    }

    private fun captureDirectory(strategy: CaptureStrategy): File? {
        val base = if (strategy.isPublic) {
            @Suppress("DEPRECATION")
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        } ?: return null
        return if (strategy.directory.isNullOrEmpty()) base else File(base, strategy.directory)
    }

    private fun startCapture() {
        val strategy = SelectionSpec.captureStrategy
        val directory = strategy?.let { captureDirectory(it) }
        if (strategy == null || directory == null || !(directory.isDirectory || directory.mkdirs())) {
            toast(getString(R.string.matisse_error_capture))
            return
        }
        val name = "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val file = File(directory, name)
        val uri = try {
            FileProvider.getUriForFile(this, strategy.authority, file)
        } catch (e: IllegalArgumentException) {
            toast(getString(R.string.matisse_error_capture))
            return
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        capturePath = file.absolutePath
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            capturePath = null
            toast(getString(R.string.matisse_error_no_camera))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_CAPTURE) return
        val path = capturePath
        capturePath = null
        if (path == null) return
        if (resultCode == RESULT_OK) {
            finishWithPaths(listOf(path))
        } else {
            val file = File(path)
            if (file.exists() && file.length() == 0L) file.delete()
        }
    }

    private fun cameraCells(): Int = if (SelectionSpec.capture) 1 else 0

    private fun toast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    private inner class GridAdapter : BaseAdapter() {
        override fun getCount(): Int = items.size + cameraCells()

        override fun getItem(position: Int): Any? =
            if (position < cameraCells()) null else items[position - cameraCells()]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getViewTypeCount(): Int = 2

        override fun getItemViewType(position: Int): Int = if (position < cameraCells()) 0 else 1

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            if (position < cameraCells()) {
                val camera = convertView as? TextView ?: TextView(this@MatisseActivity).apply {
                    layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize)
                    gravity = Gravity.CENTER
                    setBackgroundColor(0xFF444444.toInt())
                    setTextColor(Color.WHITE)
                    text = getString(R.string.matisse_capture)
                }
                return camera
            }
            val cell = convertView as? FrameLayout ?: newImageCell()
            val image = cell.getChildAt(0) as ImageView
            val mark = cell.getChildAt(1) as TextView
            val item = items[position - cameraCells()]
            if (image.tag != item.uri) {
                image.tag = item.uri
                val placeholder = ColorDrawable(0xFFE0E0E0.toInt())
                image.setImageDrawable(placeholder)
                val resize = maxOf(1, (cellSize * SelectionSpec.thumbnailScale).toInt())
                SelectionSpec.imageEngine?.loadThumbnail(this@MatisseActivity, resize, placeholder, image, item.uri)
            }
            val index = selected.indexOf(item)
            val markBackground = mark.background as GradientDrawable
            if (index >= 0) {
                markBackground.setColor(0xFF1E8AE8.toInt())
                mark.text = if (SelectionSpec.countable) (index + 1).toString() else "\u2713"
                image.setColorFilter(0x55000000)
            } else {
                markBackground.setColor(0x33000000)
                mark.text = ""
                image.clearColorFilter()
            }
            return cell
        }

        private fun newImageCell(): FrameLayout {
            val cell = FrameLayout(this@MatisseActivity)
            cell.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize)
            cell.setPadding(dp(1), dp(1), dp(1), dp(1))
            val image = ImageView(this@MatisseActivity)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val mark = TextView(this@MatisseActivity)
            mark.gravity = Gravity.CENTER
            mark.setTextColor(Color.WHITE)
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            mark.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setStroke(dp(1), Color.WHITE)
            }
            val size = dp(22)
            val params = FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END)
            params.setMargins(dp(4), dp(4), dp(4), dp(4))
            cell.addView(mark, params)
            return cell
        }
    }

    companion object {
        private const val REQUEST_CODE_CAPTURE = 0x4d41
        private const val STATE_CAPTURE_PATH = "matisse_capture_path"
        private const val STATE_SELECTION = "matisse_selection"
    }
}
