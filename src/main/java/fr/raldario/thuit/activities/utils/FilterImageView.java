package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import fr.raldario.thuit.R;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Point;

/**
 * Classe qui permet de créer une ImageView contenant l'emplacement des points du score sur l'image
 */
public class FilterImageView extends androidx.appcompat.widget.AppCompatImageView {

    // Largeur de l'image
    private int widthBitmap;

    // Hauteur de l'image
    private int heightBitmap;

    // Décalages entre le toucher et le point sélectionné
    private double xDif;
    private double yDif;

    // Origine de l'image
    private double originX;
    private double originY;

    // Fin de l'image
    private double endX;
    private double endY;

    private double drawableWidth;
    private double drawableHeight;

    // 4 points délimitant le score (points à déplacer, -1 de base, points à sur le dessin sinon)
    private int state = -1;
    private boolean cut = false;
    private boolean filter = false;

    /**
     * Four corners in view coordinates, ordered top-left, top-right, bottom-right, bottom-left;
     * isCroppable and the mask path depend on that order.
     */
    private List<Point> edgePoints;
    // Radius des points
    private float radiusCircle;
    private float radiusSmallCircle;
    private float strokeWidth;

    public FilterImageView(Context context) {
        super(context);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn over the image until points are set, or once it is cut or filtered.
        if (edgePoints == null || cut || filter)
            return;

        Paint paint = new Paint();
        // Mise en place de la couleur du masque en fonction de si le score est croppable ou non
        if (isCroppable(edgePoints)) {
            paint.setColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            // The callback is notified on every redraw, so the crop state follows each drag step.
            if (mCallback != null)
                mCallback.croppable(true);
        }
        else {
            paint.setColor(Color.RED);
            if (mCallback != null)
                mCallback.croppable(false);
        }

        paint.setAntiAlias(true);

        // Transparence
        paint.setAlpha(60);
        paint.setStyle(Paint.Style.FILL);

        // On forme le masque à partir des 4 points
        Path path = new Path();
        // The path joins the corners in list order; a different order would draw a different
        // outline.
        path.moveTo((float) edgePoints.get(0).x, (float) edgePoints.get(0).y);
        path.lineTo((float) edgePoints.get(1).x, (float) edgePoints.get(1).y);
        path.lineTo((float) edgePoints.get(2).x, (float) edgePoints.get(2).y);
        path.lineTo((float) edgePoints.get(3).x, (float) edgePoints.get(3).y);
        path.lineTo((float) edgePoints.get(0).x, (float) edgePoints.get(0).y);

        canvas.drawPath(path, paint);

        paint.setAlpha(100);

        // On trace 4 petits cercles aux sommets du masque
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((float) edgePoints.get(0).x, (float) edgePoints.get(0).y, radiusSmallCircle, paint);
        canvas.drawCircle((float) edgePoints.get(1).x, (float) edgePoints.get(1).y, radiusSmallCircle, paint);
        canvas.drawCircle((float) edgePoints.get(2).x, (float) edgePoints.get(2).y, radiusSmallCircle, paint);
        canvas.drawCircle((float) edgePoints.get(3).x, (float) edgePoints.get(3).y, radiusSmallCircle, paint);

        // Ainsi que les gros cercles
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle((float) edgePoints.get(0).x, (float) edgePoints.get(0).y, radiusCircle, paint);
        canvas.drawCircle((float) edgePoints.get(1).x, (float) edgePoints.get(1).y, radiusCircle, paint);
        canvas.drawCircle((float) edgePoints.get(2).x, (float) edgePoints.get(2).y, radiusCircle, paint);
        canvas.drawCircle((float) edgePoints.get(3).x, (float) edgePoints.get(3).y, radiusCircle, paint);

        // On remplit tout de même le gros cercle que l'utilisateur touche
        if (state != -1){
            paint.setAlpha(60);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((float) edgePoints.get(state).x, (float) edgePoints.get(state).y, radiusCircle, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){

        // Any touch while the filter is shown asks the callback to hide it.
        if (filter)
            mCallback.undisplay();

        // Si l'image a été cropée on passe au traitement d'image
        if(cut || edgePoints == null)
            return super.onTouchEvent(event);

        double x = event.getX();
        double y = event.getY();

        int action = event.getAction();

        // Si l'action ne se situe pas dans l'image
        if(x < 0 || x > getWidth() || y < 0 || y > getHeight()){
            return super.onTouchEvent(event);
        }
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // On regarde si l'utilisateur appui sur l'un des points
                boolean isDrag = false;
                // Hit test uses a square of side 2 * radiusCircle around each corner; the first
                // match wins when corners overlap.
                for(int i=0; i<=3; i++) {
                    if (x >= edgePoints.get(i).x - radiusCircle && x <= edgePoints.get(i).x + radiusCircle && y >= edgePoints.get(i).y - radiusCircle && y <= edgePoints.get(i).y + radiusCircle) {
                        state = i;
                        // Keeps the offset between finger and corner so the corner does not jump
                        // under the finger when dragging starts.
                        xDif = edgePoints.get(i).x - x;
                        yDif = edgePoints.get(state).y - y;
                        invalidate();
                        isDrag = true;
                        break;
                    }
                }
                // Returning false for a down that misses every corner means this view receives no
                // further events for that gesture.
                if(!isDrag)
                    return false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Si on a un des sommets de notre masque
                if(state >= 0 && state <= 3) {
                    // On change la position du point où l'on a appuyé
                    edgePoints.get(state).x = x + xDif;
                    edgePoints.get(state).y = y + yDif;

                    // Si on sort de la zone de l'image on stop le dessin
                    if(x + xDif < originX)
                        edgePoints.get(state).x = originX;
                    else if(x + xDif > endX)
                        edgePoints.get(state).x = endX;

                    if(y + yDif < originY)
                        edgePoints.get(state).y = originY;
                    else if(y + yDif > endY)
                        edgePoints.get(state).y = endY;

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if(state >= 0 && state <= 3){
                    // On remet état inital où aucun point n'est séléctionné
                    state = -1;
                    invalidate();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }


        return true;
    }

    public List<Point> getEdgePoints() {
        return edgePoints;
    }

    // On définit une liste de points initiaux aux bord de l'image
    public void setDefautPoints(){
        List<Point> defaultPoints = new ArrayList<>(4);
        defaultPoints.add(new Point(originX, originY));
        defaultPoints.add(new Point(endX, originY));
        defaultPoints.add(new Point(endX, endY));
        defaultPoints.add(new Point(originX, endY));

        edgePoints = defaultPoints;
    }

    // On définit la liste des points de la dernière application de l'algorithme
    public void setPoints(List<Point> points){
        // Converts bitmap coordinates to view coordinates in place, so the caller's Point objects
        // are changed. With originX 0, widthBitmap 1000 and drawable width 500, x = 400 becomes
        // 200.
        for (Point point : points){
            // On convertit les points en coordonnées de la vue .
            point.x = point.x / widthBitmap *getDrawableWidth() + originX;
            point.y = point.y / heightBitmap *getDrawableHeight() + originY;
        }

        edgePoints = points;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Must run after layout, since origin and end use getWidth() and getHeight().
        super.setImageBitmap(bm);

        // On récupère les dimensions de la vue et de l'image
        widthBitmap = bm.getWidth();
        heightBitmap = bm.getHeight();

        Rect dBounds = getDrawable().getBounds();
        // Bounds right and bottom are taken as the drawable's width and height.
        drawableWidth = dBounds.right;
        drawableHeight = dBounds.bottom;

        // Centres the drawable in the view: view width 1080 and drawable 800 give originX 140 and
        // endX 940.
        originX = (getWidth() - dBounds.right)/2f;
        originY = (getHeight() - dBounds.bottom)/2f;

        endX = originX + dBounds.right;
        endY = originY + dBounds.bottom;
    }

    public void setCut(boolean b) {
        cut = b;
    }

    public void setFilter(boolean b) {
        filter = b;
    }


    // Callback
    private FilterImageCallback mCallback;

    public FilterImageCallback getmCallback() {
        return mCallback;
    }

    public void setmCallback(FilterImageCallback mCallback) {
        this.mCallback = mCallback;
    }

    public interface FilterImageCallback {
        void croppable(Boolean state);
        void undisplay();
    }

    // Algorithme pour savoir si la figure à la position actuelle est un quadrilatère convexe
    /**
     * @param points    tableau par ordre (haut-gauche, haut-droite, bas-droite, bas-gauche)
     * @return  si les diagonales se croisent
     */
    public static Boolean isCroppable(List<Point> points){
        // On calcule les 2 diagonales du quadrilatère
        double a1 = (points.get(0).y - points.get(2).y) / (points.get(0).x - points.get(2).x);
        // Slopes of diagonals 0-2 (a1) and 1-3 (a2).
        double a2 = (points.get(1).y - points.get(3).y) / (points.get(1).x - points.get(3).x);

        // Intercepts, so each diagonal is y = a * x + b.
        double b1 = points.get(0).y - points.get(0).x * a1;
        double b2 = points.get(1).y - points.get(1).x * a2;

        // Si vrai alors le point est en dessous (les sommets opposés doivent être de part et d'autre de la diagonale)
        boolean AinB = points.get(0).y <= (a2 * points.get(0).x + b2);
        boolean CinB = points.get(2).y <= (a2 * points.get(2).x + b2);
        boolean BinA = points.get(1).y <= (a1 * points.get(1).x + b1);
        boolean DinA = points.get(3).y <= (a1 * points.get(3).x + b1);

        // Convex only if each diagonal separates the other two vertices. For the square (0,0),
        // (10,0), (10,10), (0,10): a1 = 1, b1 = 0, a2 = -1, b2 = 10; vertex 0 gives 0 <= 10 and
        // vertex 2 gives 10 <= 0, so the flags differ.
        return AinB != CinB && BinA != DinA;
    }

    public void setRadiusSmallCircle(float radiusSmallCircle) {
        this.radiusSmallCircle = radiusSmallCircle;
    }

    public void setRadiusCircle(float radiusCircle) {
        this.radiusCircle = radiusCircle;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public double getDrawableWidth() {
        return drawableWidth;
    }

    public double getDrawableHeight() {
        return drawableHeight;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }
}
