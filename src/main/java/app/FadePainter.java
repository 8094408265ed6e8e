/*
 * Effect that moves its particle under gravity. While particle.y is below particle.life, each
 * update adds the speeds to the position and raises speedY by one; paint fills a rectangle of the
 * particle's size.
 */
package app;

import javax.microedition.lcdui.Graphics;

public final class FadePainter extends Effect
{

    FadePainter(FarmScreen screen, Particle particle)
    {
        this.particle = particle;
    }

    public final void update()
    {
        if(particle.y < particle.life)
        {
            particle.x += particle.speedX;
            particle.y += particle.speedY;
            particle.speedY++;
        }
    }

    public final void paint(Graphics g, int x, int y)
    {
        Draw.fillRect(x, y, particle.width, particle.height, 0x5a5b06, g);
    }

    private final Particle particle;
}
