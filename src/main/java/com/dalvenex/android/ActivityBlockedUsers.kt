/*
 * Shows the user's blocked accounts in a list and lets them unblock one after a yes/no
 * confirmation. The list is read from the BlockedProfileHelper singleton when the activity object
 * is built. It is handed to AdapterBlockedUser, and the helper is read again after each unblock to
 * refresh the screen. A text view takes the list's place whenever there are no blocked users, so
 * only one of the two is visible at a time.
 */
package com.dalvenex.android

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dalvenex.android.adapter.AdapterBlockedUser
import com.dalvenex.android.utils.BlockedProfileHelper
import com.dalvenex.android.utils.BlockedUser
import com.dalvenex.android.utils.EdgeToEdgeHelper

class ActivityBlockedUsers : AppCompatActivity() {
    /**
     * Filled when the activity object is constructed, before onCreate runs. Kotlin initializes
     * properties in declaration order, so this must stay above adapter, which receives it at
     * construction.
     */
    private var items: MutableList<BlockedUser> =
        BlockedProfileHelper.getInstance().getBlockedUsers().toMutableList()
    private lateinit var rootLayout: LinearLayout;
    private lateinit var infoNoBlockedUsers: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: Toolbar
    /**
     * Built from the initial snapshot in items. The unlock listener is attached in onCreate before
     * the adapter is bound to the RecyclerView.
     */
    private val adapter = AdapterBlockedUser(items)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_users)

        EdgeToEdgeHelper.enableEdgeToEdgeWithCustomColors(
            this, findViewById(R.id.activityBlockedUsersRoot), findViewById(
                R.id
                    .activityBlockedUsersLinearLayout
            ),
            R.color.background_always_dark,
            R.color.background_always_dark,
            R.color.background
        )
        recyclerView = findViewById(R.id.recyclerView)
        infoNoBlockedUsers = findViewById(R.id.tvNoBlockedUsers)

        toolbar = findViewById(R.id.toolbar_back)
        setSupportActionBar(toolbar)

        // Titel anpassen
        val title = toolbar.findViewById<TextView>(R.id.toolbar_back_title)
        title?.text = "Blockierte Nutzer"

        // Back-Button einrichten
        toolbar.setNavigationOnClickListener {
            finish()  // Zurück navigieren
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Exactly one of the list and the empty-state hint is shown, chosen from the snapshot
        // taken at construction.
        if (items.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            infoNoBlockedUsers.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            infoNoBlockedUsers.visibility = View.VISIBLE
        }

        // After the user confirms, the helper unblocks by id and the blocked list is read again
        // instead of removing the row locally. The adapter only receives the new list when it is
        // non-empty. Otherwise the adapter is left as it is, and the whole RecyclerView is hidden
        // in favour of the hint.
        adapter.setUnLockOnClickListener { user ->
            val builder = AlertDialog.Builder(this, R.style.CustomDialog)
            builder.setTitle("Nutzer freigeben")
            builder.setMessage("M\u00f6chtest du den Benutzer ${user.username} wieder freigeben?")
            builder.setPositiveButton("Ja") { dialog, _ ->

                BlockedProfileHelper.getInstance().unblockUser(user.id)
                Toast.makeText(this, "Nutzer wurde freigegeben", Toast.LENGTH_LONG).show()
                val blockedUsers = BlockedProfileHelper.getInstance().getBlockedUsers()
                if (blockedUsers.isNotEmpty()) {
                    recyclerView.visibility = View.VISIBLE
                    infoNoBlockedUsers.visibility = View.GONE
                    adapter.update(blockedUsers)
                } else {
                    recyclerView.visibility = View.GONE
                    infoNoBlockedUsers.visibility = View.VISIBLE
                }



                dialog.dismiss()
            }
            builder.setNegativeButton("Nein") { dialog, _ ->
                dialog.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
        }

        recyclerView.adapter = adapter
    }
}
