/*
 * Lets a signed-in user redeem a coupon code. The typed code goes from validarcodigo to
 * enviarCodigo, which POSTs it with the stored token and turns the server's "data" reply into an
 * error dialog or a jump to ActivitySucesso. The QR button opens the Qrcode screen instead, asking
 * for camera permission first when needed; mClss carries the target across the permission prompt
 * to onRequestPermissionsResult. The rest of onCreate wires the shared chrome: notification badge,
 * bottom bar, drawer and alert icons. Requests are tagged with the activity so that onDestroy can
 * cancel any still in flight.
 */
package io.Mirazo.Dalben;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGanheiUmCupom extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    static int GALLERY_PREREQUEST = 1886;
    static int CAMERA_PREREQUEST = 1887;
    static int CAMERA_REQUEST = 1888;
    static int GALLERY_REQUEST = 1889;
    static int CROP_PIC = 1890;
    Button validar, qrcode;
    EditText codigooferta;
    TextView numeronotificacao;
    /**
     * Target screen remembered while the camera permission dialog is open. It is set only in
     * launchActivity's no-permission branch and read in onRequestPermissionsResult, where null
     * means there is nothing to open.
     */
    private Class<?> mClss;
    /**
     * Request code sent with the camera permission request; onRequestPermissionsResult acts only
     * when it gets this value back.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    private Uri picUri;

    FuncoesBasicas fb = new FuncoesBasicas();
    /**
     * Base address read from FuncoesBasicas when the instance is created. enviarCodigo appends the
     * endpoint name and the token query straight onto it, with no separator added here.
     */
    String urlf = FuncoesBasicas.urlf;

    /**
     * Context used by the error dialogs raised from the Volley callbacks. It is assigned in
     * onCreate, so it is null before that.
     */
    private Context mContext;

    /**
     * Sent as the origem1 field of every code submission.
     */
    String origem1="android";

    Context ct1 = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganheiumcupom);

        // Runs right after setContentView because it looks up the badge view, which findViewById
        // can only find once the layout is set.
        poeNumNotificacao();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ct1 = this;
        mContext = this;

        // Bottom-bar tabs replace this screen: each one starts its target without animation and
        // then finishes, so switching tabs does not pile screens on the back stack.
        LinearLayout layoutdesce1 = (LinearLayout) findViewById(R.id.barrabaixo1);
        layoutdesce1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityGanheiUmCupom.this, ActivityMeusCupons.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout layoutdesce2 = (LinearLayout) findViewById(R.id.barrabaixo2);
        layoutdesce2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This screen's own tab restarts it fresh, which also clears any typed code.
                Intent i = new Intent(ActivityGanheiUmCupom.this, ActivityGanheiUmCupom.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout layoutdesce3 = (LinearLayout) findViewById(R.id.barrabaixo3);
        layoutdesce3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityGanheiUmCupom.this, ActivityNewEstilo.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout layoutdesce5 = (LinearLayout) findViewById(R.id.barrabaixo5);

        layoutdesce5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityGanheiUmCupom.this, ActivityMeuEstilo.class);
                startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            }
        });

        LinearLayout layoutdesce6 = (LinearLayout) findViewById(R.id.barrabaixo6);

        layoutdesce6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external site opens without finish(), so pressing back returns here.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.entregas-loja.example/"));
                startActivity(browserIntent);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer moves to animate the toolbar icon, and syncState makes the
        // icon match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();



        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (savedInstanceState == null) {
            // The third menu entry is marked as current only on a fresh start; when saved state
            // exists this call is skipped.
            navigationView.getMenu().getItem(2).setChecked(true);
        }

        ImageView imagemalertcom = (ImageView) findViewById(R.id.imagemalertcom);
        ImageView imagemalertasem = (ImageView) findViewById(R.id.imagemalertasem);

        // Both alert icons and the context are passed to FuncoesBasicas.verificavalidado; this
        // screen does nothing else with them.
        fb.verificavalidado(imagemalertcom, imagemalertasem, this.mContext);


            codigooferta = (EditText) findViewById(R.id.codigooferta);
            validar = (Button) findViewById(R.id.validar);
            validar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // The field's text is read when the button is pressed, so each press sends
                        // whatever is typed at that moment, empty text included, with no local
                        // check before the request.
                        validarcodigo(codigooferta);

                }
            });
            // The QR route ignores the typed field and goes through the camera permission check in
            // launchActivity.
            qrcode = (Button) findViewById(R.id.qrcode);
            qrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validarqrcode();
                }
            });


    }

    /**
     * Sends one redemption attempt and reports the outcome through the listeners below. The body
     * is a JSON object with codigo, origem1 ("android") and origem2 ("6"). The token is placed in
     * the query string exactly as stored, without encoding, and is the empty string when none was
     * saved.
     */
    public void enviarCodigo(String codigo){

        // onDestroy asks fila for the queue again to cancel by tag, so both calls must reach the
        // same queue for that cancel to work.
        RequestQueue queue = FuncoesBasicas.fila(this);
        Map params = new HashMap();
        params.put("codigo", codigo);
        params.put("origem1", origem1);
        params.put("origem2", "6");
        SharedPreferences prefs = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, urlf+"usacodigonew?token="+token, new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try{

                    // Only the "data" string is read. "erro1" means the code was rejected, "erro2"
                    // means it was already used, and any other value, even an empty one, counts as
                    // success. A reply without "data" throws JSONException and lands in the catch
                    // below.
                    String retorno = response.getString("data");
                    if(retorno.equals("erro1")) {

                		fb.mensagemerro("Erro ao validar oferta", "Código inválido.",mContext);

                    }else{

                        if(retorno.equals("erro2")) {

                            fb.mensagemerro("Erro ao validar oferta", "Código já utilizado.",mContext);

                        }else{

                            // Success opens ActivitySucesso on top without finishing, so back
                            // returns to this screen with the code still typed.
                            Intent i = new Intent(ActivityGanheiUmCupom.this, ActivitySucesso.class);
                            startActivity(i);

                        }



                    }

                } catch (JSONException e) {

                    e.printStackTrace();
            		// A reply that cannot be parsed gets the combined message, because the reason
            		// for the failure cannot be told apart.
            		fb.mensagemerro("Erro ao validar oferta", "Código inválido ou já utilizado.",mContext);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
        		// Network failures, timeouts and HTTP error statuses all end here with the same
        		// combined message, since no server verdict was read.
        		fb.mensagemerro("Erro ao validar oferta", "Código inválido ou já utilizado.",mContext);

            }
        });

        // Zero retries mean Volley never resends this POST. A resend of a code the
        // server had already accepted could come back as "erro2".
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The activity itself is the tag that onDestroy later passes to cancelAll.
        jsObjRequest.setTag(this);
        queue.add(jsObjRequest);

    }

    /**
     * Shows the unread count kept under numeronotificacao in the shared prefs. A missing key
     * leaves "0", which hides the badge. Any other stored value, even an empty string, makes the
     * badge visible with that exact text; for example, "3" shows 3.
     */
    public void poeNumNotificacao(){
        numeronotificacao = (TextView) findViewById(R.id.numeronotificacao);

        String numnot = "0";
        SharedPreferences prefs2 = getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
        if(prefs2.contains("numeronotificacao")){
            numnot = prefs2.getString("numeronotificacao", "");
        }


        // Verifica em shared que tem notificação nova
        if(!numnot.equals("0")){

            numeronotificacao.setVisibility(View.VISIBLE);
            numeronotificacao.setText(numnot);

        }else{

            numeronotificacao.setVisibility(View.GONE);

        }
    }

    public void validarcodigo(EditText edt){

        String codigo = edt.getText().toString();
        enviarCodigo(codigo);

    }

    public void validarqrcode(){

        launchActivity(Qrcode.class);

    }


    /**
     * When the camera is already allowed, Qrcode opens at once. Otherwise clss is stored in mClss
     * and CAMERA is requested, and the screen opens later from onRequestPermissionsResult only if
     * the user allows it.
     */
    public void launchActivity(Class<?> clss) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mClss = clss;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ZXING_CAMERA_PERMISSION);
        } else {


            Intent intent = new Intent(this, Qrcode.class);
            startActivity(intent);


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ZXING_CAMERA_PERMISSION:
                // grantResults is empty when the permission request is interrupted, so its length
                // is checked before index 0 is read. A refusal simply opens nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mClss != null) {
                    Intent intent = new Intent(this, mClss);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed first, whichever entry was chosen.
        drawer.closeDrawer(GravityCompat.START);

        // Information and settings pages open on top of this screen. The main-section entries
        // (cupons, ganheiumcupom, listacompras, meuestilo) finish it, as the bottom bar does.
        if (id == R.id.nav_home) {

            Intent i = new Intent(this, SobrePrograma.class);
            startActivity(i);

        } else if (id == R.id.nav_tut) {

            Intent i = new Intent(this, ActivityFotoTutorial.class);
            startActivity(i);

        } else if (id == R.id.nav_of) {

            Intent i = new Intent(this, Regulamento.class);
            startActivity(i);

        } else if (id == R.id.nav_estilo) {

            Intent i = new Intent(this, PerguntasFrequentes.class);
            startActivity(i);

        } else if (id == R.id.nav_camp) {

            Intent i = new Intent(this, EsqueciSenha.class);
            startActivity(i);

        } else if (id == R.id.nav_rec) {

            SharedPreferences prefs1 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs1.edit();
            // editar is written with commit(), which is synchronous, before the profile screen
            // starts, so that screen can read the flag as soon as it is created.
            editor.putString("editar", "1");
            editor.commit();

            Intent i = new Intent(this, ActivityEstiloDalbenPerfil.class);
            startActivity(i);

        }else if(id == R.id.nav_local){

            Intent i = new Intent(this, ActivityLocal.class);
            startActivity(i);

        }else if(id == R.id.nav_cupons){

            Intent i = new Intent(this, ActivityMeusCupons.class);
            startActivity(i);
            finish();

        }else if(id == R.id.nav_ganheiumcupom){

            Intent i = new Intent(this, ActivityGanheiUmCupom.class);
            startActivity(i);
            finish();

        }else if(id == R.id.nav_listacompras){

            Intent i = new Intent(this, ActivityNewEstilo.class);
            startActivity(i);
            finish();

        }else if(id == R.id.nav_escuta){

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.entregas-loja.example/"));
            startActivity(i);

        }else if(id == R.id.nav_meuestilo){

            Intent i = new Intent(this, ActivityMeuEstilo.class);
            startActivity(i);
            finish();

        }else if (id == R.id.nav_sair) {

            SharedPreferences prefs1 = this.getSharedPreferences("io.Mirazo.Dalben", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs1.edit();
            // Logout stores an empty token. The tutorial screen is then started with NEW_TASK and
            // CLEAR_TOP, and this screen finishes.
            editor.putString("token", "");
            editor.commit();

            Intent i = new Intent(this, EstiloDalbenTut.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        }

        // Returning true shows the chosen item as selected in the drawer.
        return true;

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only otherwise leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** Cancels the requests still pending, so no answer shows a dialog on this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FuncoesBasicas.fila(this).cancelAll(this);
    }

}
