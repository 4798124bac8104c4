public interface GameObject {

    /**
     * Обновление позиции объекта
     */
    void update();

    /**
     * Отрисовка объекта
     */
    void draw();
}
