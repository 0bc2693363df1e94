/*
 * Runs a chat screen: when the view is created it fetches message history over HTTP, then opens a
 * Socket.IO connection whose "message" events append live messages to the same ChatAdapter.
 * Messages from blocked profiles are filtered out on both paths and again on each resume. Sending
 * posts the input text through OkHttp on a background AsyncTask, tagged with the user id when
 * logged in or with a locally stored chat name otherwise; a static dialog lets a guest set that
 * name or go to login. The Realm and the event-bus registration are opened in onCreate and
 * released in onDestroy, which also disconnects the socket.
 */
package com.dalvenex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.afollestad.materialdialogs.Theme;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.dalvenex.android.adapter.ChatAdapter;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventArticleLoad;
import com.dalvenex.android.database.Chat;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.Utils;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChat extends Fragment {
	private Activity mActivity;
	
	private RecyclerView recyclerView;
	private FrameLayout sendClick;
	private TextView send;
	private EditText text;
	private ProgressBar progress;
	private RelativeLayout rootLayout;

	/**
	 * Default Realm opened in onCreate and closed in onDestroy; the focus and send listeners read
	 * the current User through it, so they rely on it staying open while the view exists.
	 */
	private Realm realm;
	private Toolbar toolbar;
	private TextView title;
	
	private LinearLayoutManager mLayoutManager;
	private ChatAdapter mAdapter;
	/**
	 * Latest connected Socket.IO client; each successful connect in loadData disconnects the
	 * previous one before replacing it, and onDestroy disconnects whatever is left.
	 */
	private SocketIOClient client;
	
	/**
	 * Static so the anonymous input callback inside the static showUserSettings can update it;
	 * each dialog starts it as the stored chat name or the default guest label, and every input
	 * change overwrites it, while the OK handler reads the input field itself rather than this
	 * value.
	 */
	public static String inputName = "";
	
	private Api api;
	private OkHttpClient httpClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = new Api(getActivity());
		// Shared client used by doSendChat; loadChat fetches its own client from Api.getClient()
		// inside the background task.
		httpClient = Api.getClient();
		
		// Registration lets onArticleLoad receive events and is paired with the unregister in
		// onDestroy.
		BusProvider.getInstance().register(this);
		
		realm = Realm.getDefaultInstance();
	}


	@Override
    public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		
		// The toolbar belongs to the host activity, not to this fragment's layout, so it may be
		// absent; the title is set only when it is found.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_home);
		if(toolbar != null) {
			title = (TextView) toolbar.findViewById(R.id.toolbar_home_title);
			title.setText("Chat");
		}
		
		recyclerView = (RecyclerView) view.findViewById(R.id.categories_recyclerview);
		send = (TextView) view.findViewById(R.id.send);
		text = (EditText) view.findViewById(R.id.text);
		sendClick = (FrameLayout) view.findViewById(R.id.sendClick);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
		
		return view;
	}

	/**
	 * Hides the soft keyboard for whichever view holds focus in the activity; it returns quietly
	 * for a null or finishing activity, when nothing is focused, or when the input method service
	 * is unavailable.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if(activity == null) {
			return;
		}
		if(activity.isFinishing()) {
			return;
		}
		if((activity.getCurrentFocus() != null) && (activity.getCurrentFocus().getWindowToken() != null)) {
		    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		    if(inputMethodManager == null) {
		    	return;
		    }
		    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * Walks the view tree depth-first from the given root and gives every view except EditText
	 * instances a touch listener; because the listener returns false the touch is not consumed and
	 * still reaches the view's normal handling. ViewGroups recurse into each child, so nested
	 * EditTexts are reached but left without a listener.
	 */
	public void setupUI(View view) {
	    if(!(view instanceof EditText)) {
	        view.setOnTouchListener(new View.OnTouchListener() {

	            public boolean onTouch(View v, MotionEvent event) {
	                return false;
	            }

	        });
	    }

	    if(view instanceof ViewGroup) {
	        for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mLayoutManager = new LinearLayoutManager(getActivity());
		// Stacking from the end keeps the list anchored at the bottom, where newly appended
		// messages appear.
		mLayoutManager.setStackFromEnd(true);
	    recyclerView.setLayoutManager(mLayoutManager);
	    recyclerView.setHasFixedSize(true);
	    mAdapter = new ChatAdapter(getActivity());
	    recyclerView.setAdapter(mAdapter);
		
		setupUI(rootLayout);
		
		// Ties the send button's enabled state and opacity to whether the field has text; an
		// emptied field, including the clear after a successful send, disables the button and dims
		// it to 0.3.
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(text.getText().length() > 0) {
					send.setEnabled(true);
					send.setAlpha(1.0f);
				} else {
					send.setEnabled(false);
					send.setAlpha(0.3f);
				}
			}
		});
		// A guest without a chat name who focuses the input gets the name dialog instead, and
		// focus is dropped so typing cannot start until a name exists or the user logs in;
		// logged-in users and guests with a name are not interrupted.
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				User user = User.getUser(getActivity(), realm);
				if(!user.hasChatName() && hasFocus && !User.isLoggedIn(getActivity(), false)) {
					showUserSettings(getActivity(), realm);
					v.clearFocus();
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three values are read on the UI thread at click time; sendChat then uses
				// either the id or the chat name, depending on loggedIn.
				Boolean loggedIn = User.isLoggedIn(getActivity(), false);
				String id = User.getUserId(getActivity());
				String chatname = User.getUser(getActivity(), realm).getChatName();
				
				sendChat(loggedIn, id, chatname);
			}
		});
		
		loadData();
	}
	
	/**
	 * Returns early for a detached or finishing host before touching views, then runs the post on
	 * the thread-pool executor. Pre-execute shows the spinner, disables send and hides the
	 * keyboard so the same text cannot be submitted twice; post-execute either clears the field on
	 * success or re-enables send and shows a toast on failure.
	 */
	private void sendChat(final Boolean loggedIn, final String id, final String chatname) {
		if(getActivity() == null) {
			return;
		}
		if(getActivity().isFinishing()) {
			return;
		}
		if(!isAdded()) {
			return;
		}
		// The text is captured here on the UI thread so the background task never reads the
		// EditText.
		final String message = text.getText().toString();
		
		(new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				send.setEnabled(false);
				send.setAlpha(0.3f);
				Utils.hideKeyboard(getActivity(), text);
			}
			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					if(loggedIn) {
						return doSendChat(true, id, message);
					} else {
						return doSendChat(false, chatname, message);
					}
				} catch (Exception e) {
					return false;
				}
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if(!result) {
					send.setEnabled(true);
					send.setAlpha(1.0f);
					Utils.showToast(getActivity(), "Das hätte nicht passieren dürfen... Probiere es noch einmal");
				} else {
					text.setText("");
					send.setEnabled(false);
					send.setAlpha(0.3f);
				}
				progress.setVisibility(View.GONE);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Builds a form with the message plus either user_id or guest_name, chosen by loggedIn, and
	 * POSTs it synchronously, so it must run off the main thread. It returns true only when the
	 * HTTP status is successful and the JSON status field equals ok ignoring case: a 200 with
	 * status OK gives true, a 200 with status error gives false, and a 500 gives false without the
	 * body being parsed.
	 */
	private Boolean doSendChat(Boolean loggedIn, String id, String message) throws IOException, JSONException {
		FormBody formBody;
		if(loggedIn) {
			formBody = new FormBody.Builder()
				.add("text", message)
				.add("user_id", id)
				.build();
		} else {
			formBody = new FormBody.Builder()
				.add("text", message)
				.add("guest_name", id)
				.build();
		}
		
		String url = "https://www.app-backend.example:3000/messages/create";
		
		Request request = new Request.Builder()
				.url(url)
				.post(formBody)
				.build();
		Response response = httpClient.newCall(request).execute();
		
		if(response.isSuccessful()) {
			JSONObject json = new JSONObject(response.body().string());
			if(json.optString("status").equalsIgnoreCase("ok")) {
				return true;
			} else {
				return false;
			}
		}
		response.close();
		
		return false;
	}

	/**
	 * Loads the stored history first, then opens the socket; calling it again, as onArticleLoad
	 * does, fetches history again and replaces the live connection.
	 */
	public void loadData() {
		loadChat();
		
		SocketIOClient.connect(AsyncHttpClient.getDefaultInstance(), "http://app-backend.example:3000/socket.io/1", new ConnectCallback() {
			@Override
			public void onConnectCompleted(Exception e, SocketIOClient newClient) {
				if(e != null) {
					e.printStackTrace();
					return;
				}
				if(client != null && client.isConnected()) {
					client.disconnect();
				}
				client = newClient;
				// Each event carries an array whose elements wrap a message object; every element
				// becomes one Chat, and the whole batch is filtered and appended in one call.
				client.on("message", new EventCallback() {
					@Override
					public void onEvent(JSONArray args, Acknowledge acknowledge) {
						ArrayList<Chat> messages = new ArrayList<Chat>();
						for(int i = 0; i < args.length(); i++) {
							JSONObject object = args.optJSONObject(i).optJSONObject("message");
							Chat chat = new Chat();
							chat.setId(object.optInt("identifier"));
							chat.setMessage(object.optString("text"));
							chat.setDate(object.optString("updatedAt"));
							// Author resolution: a non-empty guest_name other than the literal
							// text null marks a guest with no avatar; otherwise the nested user
							// object supplies display name, image and ID, and without a user
							// object the name falls back to guest_name or empty. For example,
							// guest_name "null" together with a user object yields that user's
							// display name.
							if(object.optString("guest_name") != null && !object.optString("guest_name").equalsIgnoreCase("null") && object.optString("guest_name").length() > 0) {
								chat.setAuthorAvatar("");
								chat.setAuthorName(object.optString("guest_name"));
							} else {
								JSONObject user = object.optJSONObject("user");
								if(user == null) {
									chat.setAuthorAvatar("");
									chat.setAuthorName(object.optString("guest_name", ""));
								} else {
									chat.setAuthorName(user.optString("display_name"));
									chat.setAuthorAvatar(user.optString("imageUrl"));
									chat.setAuthorId(user.optString("ID"));
								}
							}
							
							messages.add(chat);
						}
						
						ArrayList<Chat> filteredChat = BlockedProfileHelper.Companion.getInstance().filterChatMessages(messages);
						
						// The callback can fire after the fragment is detached, so the adapter is
						// touched only while an activity is attached and the adapter exists.
						if(getActivity() != null && isAdded() && mAdapter != null) {
							mAdapter.addMoreChat(getActivity(), filteredChat, recyclerView);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Fetches the whole history with a GET and parses the top-level JSON array using the same
	 * author rules as the socket handler. Any exception, including a body that is not an array,
	 * makes the result null, which post-execute reports with a toast; an empty array yields an
	 * empty list that is still passed to the adapter.
	 */
	private void loadChat() {
		(new AsyncTask<Void, Void, List<Chat>>() {
			@Override
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
			}
			@Override
			protected List<Chat> doInBackground(Void... arg0) {
				ArrayList<Chat> chats = new ArrayList<Chat>();
				try {
					String url = "https://www.app-backend.example:3000/messages";
					HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
					
					Request request = new Request.Builder()
							.url(urlBuilder.build())
							.build();
					Response response = Api.getClient().newCall(request).execute();
					
					JSONArray array = new JSONArray(response.body().string());
					for(int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						Chat chat = new Chat();
						chat.setId(object.optInt("identifier"));
						chat.setMessage(object.optString("text"));
						chat.setDate(object.optString("updatedAt"));
						if(object.optString("guest_name") != null && !object.optString("guest_name").equalsIgnoreCase("null") && object.optString("guest_name").length() > 0) {
							chat.setAuthorAvatar("");
							chat.setAuthorName(object.optString("guest_name", ""));
						} else {
							JSONObject user = object.optJSONObject("user");
							if(user == null) {
								chat.setAuthorAvatar("");
								chat.setAuthorName(object.optString("guest_name", ""));
							} else {
								chat.setAuthorName(user.optString("display_name"));
								chat.setAuthorAvatar(user.optString("imageUrl"));
								chat.setAuthorId(user.optString("ID"));
							}
						}
						
						chats.add(chat);
					}
				} catch (Exception e) {
					return null;
				}
				return chats;
			}
			@Override
			protected void onPostExecute(List<Chat> result) {
				// The task can outlive the fragment, so nothing is touched once it is detached;
				// the spinner is hidden only after these checks pass.
				if(getActivity() == null) {
					return;
				}
				if(!isAdded()) {
					return;
				}
				progress.setVisibility(View.GONE);
				if(result == null) {
					Toast.makeText(getActivity(), "Das hätte nicht passieren dürfen... Probiere es noch einmal", Toast.LENGTH_SHORT).show();
					return;
				}
				
				ArrayList<Chat> filteredChat = BlockedProfileHelper.Companion.getInstance().filterChatMessages(result);
				mAdapter.addMoreChat(getActivity(), filteredChat, recyclerView);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Static so other screens can ask for a chat name without this fragment. It skips a null
	 * context or a finishing activity, picks a dark or light dialog theme by whether the
	 * anti_color resource resolves to white, and prefills the input with the stored chat name or a
	 * default guest label.
	 */
	public static void showUserSettings(final Context ctx, final Realm realm) {
		if(ctx == null) {
			return;
		}
		if(ctx instanceof Activity) {
			if(((Activity) ctx).isFinishing()) {
				return;
			}
		}
		boolean dark = ctx.getResources().getColor(R.color.anti_color) == Color.WHITE;
		
		String chatName = "Gast";
		if(User.getUser(ctx, realm).hasChatName())
			chatName = User.getUser(ctx, realm).getChatName();
		
		inputName = chatName;
		new MaterialDialog.Builder(ctx)
			.title("Username eingeben")
			.theme(dark ? Theme.DARK : Theme.LIGHT )
			.content("Bitte gib einen Benutzernamen ein\noder melde Dich an.")
			.inputType(InputType.TYPE_CLASS_TEXT)
			.input("Username", inputName, new MaterialDialog.InputCallback() {
				@Override public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
					inputName = charSequence.toString();
				}
			})
			.positiveText("OK")
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
					// A non-empty entry is saved on the User inside a transaction in a short-lived
					// Realm of its own, closed right away, so the caller's Realm is not used here;
					// an empty entry only shows a toast and leaves the stored name unchanged.
					String enteredName = materialDialog.getInputEditText().getText().toString();
					if(enteredName.length() > 0) {
						Realm r = Realm.getDefaultInstance();
						User user = User.getUser(ctx, r);
						r.beginTransaction();
						user.setChatName(enteredName);
						r.commitTransaction();
						r.close();
						return;
					} else {
						Toast.makeText(ctx, "Du musst einen Benutzernamen angeben oder dich einloggen.", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			})
			.negativeText("Anmelden")
			.onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
					// The login button opens ActivityLogin from the given context without saving
					// any name.
					Intent login = new Intent(ctx, ActivityLogin.class);
					ctx.startActivity(login);
				}
			})
			.neutralText("Abbrechen")
			.onNeutral(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
				}
			})
			.titleGravity(GravityEnum.CENTER)
			.contentGravity(GravityEnum.CENTER)
			.btnStackedGravity(GravityEnum.CENTER)
			.stackingBehavior(StackingBehavior.ALWAYS)
			.show();
	}
	
	/**
	 * Otto delivers events on the posting thread, so the reload is moved to the UI thread before
	 * loadData touches views.
	 */
	@Subscribe
	public void onArticleLoad(EventArticleLoad event) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Removes messages from authors blocked while another screen was in front, since both
		// loading paths filter only when messages arrive.
		mAdapter.removeChatMessagesByBlockedUsers(getActivity(), recyclerView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		BusProvider.getInstance().unregister(this);
		if(realm != null) {
			realm.close();
		}
		
		if(client != null && client.isConnected()) {
			client.disconnect();
		}
	}
}
