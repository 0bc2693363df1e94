/*
 * Builds report e-mails for comments, profiles, user deals and chat messages. Each report method
 * fills a subject and a formatted body from string resources with the item's fields. It then hands
 * them to openEmailIntent, which places both in a mailto URI and lets the user pick a mail app.
 */
package com.dalvenex.android.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dalvenex.android.R
import com.dalvenex.android.database.Article
import com.dalvenex.android.database.Chat
import com.dalvenex.android.database.Comment

object ReportUtils {
    fun reportComment(comment: Comment, context: Context) {
        val subject = context.getString(R.string.report_comment_email_subject)
        val emailText = context.getString(
            R.string.report_comment_email_text,
            comment.content, comment.authorName, comment.id.toString(), comment.post_ID
        )
        openEmailIntent(context, subject, emailText)
    }

    fun reportProfile(context: Context, username: String, userId: String) {
        val subject = context.getString(R.string.report_profile_email_subject)
        val emailText = context.getString(R.string.report_profile_email_text, username, userId)
        openEmailIntent(context, subject, emailText)
    }

    fun reportUserDeal(context: Context, article: Article) {
        val subject = context.getString(R.string.report_user_deal_email_subject)
        val emailText = context.getString(
            R.string.report_user_deal_email_text,
            article.title, article.authorName, article.id.toString()
        )
        openEmailIntent(context, subject, emailText)
    }

    fun reportChatMessage(context: Context, chat: Chat) {
        val subject = context.getString(R.string.report_chat_message_email_subject)
        val emailText = context.getString(
            R.string.report_chat_message_email_text,
            chat.message, chat.authorName, chat.id
        )
        openEmailIntent(context, subject, emailText)
    }

    private fun openEmailIntent(context: Context, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Uri.encode percent-encodes the subject and body, so spaces, line breaks, & and ? in user
        // content cannot break the query string.
        intent.data = Uri.parse("mailto:$EMAIL_RECIPIENT?subject=${Uri.encode(subject)}&body=${Uri.encode(body)}")
        // The chooser is shown even when only one app handles mailto, and every kind of report
        // reuses the comment chooser title.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.report_comment_app_chooser_title)))
    }

    private const val EMAIL_RECIPIENT = "support@reports.example"
}
